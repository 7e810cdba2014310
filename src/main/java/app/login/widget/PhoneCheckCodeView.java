/*
 * SMS-code entry widget with a clear button, a length cap and a get-code button that runs a resend
 * countdown. A tap on the button checks the network, disables the button and calls the subclass's
 * onRequestCode. The subclass later calls startCountdown on success or resetGetCodeButton on
 * failure, and both update the button on the UI thread through the activity. The countdown Timer
 * is shared state: clear() cancels it and nulls the field, which ends the countdown and allows a
 * new one to start.
 */
package app.login.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import app.login.core.util.ApiResponseUtils;

import com.login.R;
import com.solradex.framework.activity.GPActivity;
import com.solradex.framework.enter.GPApplication;
import com.solradex.framework.util.tools.GPCheckText;
import com.solradex.framework.util.tools.QTLoginUtils;
import com.solradex.framework.util.tools.Tools;
import com.solradex.framework.util.widget.GPCommonView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机验证码输入框
 */
public abstract class PhoneCheckCodeView extends GPCommonView implements TextWatcher, View.OnFocusChangeListener {

	public GPActivity activity;
	public int totalSeconds;
	public int remainingSeconds;

	public EditText codeInput;
	public ImageButton clearButton;
	public Button getCodeButton;
	public Timer countdownTimer;
	/**
	 * Integer.MAX_VALUE means there is no cap until setMaxLength is called.
	 */
	public int maxLength = Integer.MAX_VALUE;

	public PhoneCheckCodeView(GPActivity activity, View v, int totalSeconds) {
		super(v);
		this.activity = activity;
		this.totalSeconds = totalSeconds;
	}

	@Override
	public void analyzeView() {
		codeInput = (EditText) getView().findViewById(R.id.phone_check_code_inputer);
		codeInput.addTextChangedListener(this);
		codeInput.setOnFocusChangeListener(this);

		clearButton = (ImageButton) getView().findViewById(R.id.clear_phone_check_code_button);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				codeInput.setText("");
				updateClearButton();
			}
		});

		getCodeButton = (Button) getView().findViewById(R.id.get_phone_check_code_button);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity != null) {
					QTLoginUtils.setLoginNameAndType(activity, "phoneregister_phone_checkcode_click");
				}
				startSmsRequest();
			}

		});

	}

	@Override
	public void clear() {
		if (null != countdownTimer) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = codeInput.getText();
		// While typing, the cap is checked with GPCheckText.getTextLength; the old cursor end is
		// kept so it can be clamped to the shortened text.
		int length = GPCheckText.getTextLength(editable.toString());
		if (length > maxLength) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String newStr = truncateToMax(editable.toString());
			codeInput.setText(newStr);
			editable = codeInput.getText();

			// 新字符串的长度
			int newLen = editable.length();
			// 旧光标位置超过字符串长度
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			// 设置新光标所在的位置
			Selection.setSelection(editable, selEndIndex);

		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateClearButton();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		updateClearButton();
	}

	private void startSmsRequest() {
		if (!Tools.isNetworkAvailable(GPApplication.getInstance())) {
			ApiResponseUtils.showToast(GPApplication.getInstance(), GPApplication.getInstance().getString(R.string.network_unable));
			return;
		}
		codeInput.requestFocus();
		// A disabled button takes no further taps until resetGetCodeButton re-enables it, either
		// directly on failure or when the countdown ends.
		getCodeButton.setEnabled(false);
		getCodeButton.setText("获取中...");

		onRequestCode();
	}

	private void updateClearButton() {
		final boolean visible = !TextUtils.isEmpty(codeInput.getText()) && codeInput.hasFocus() && codeInput.isEnabled();
		clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public abstract void onRequestCode();

	private void enforceMaxLength() {
		final Editable editable = codeInput.getText();
		// Here length is the plain char count, unlike the GPCheckText measure used while typing;
		// setTextKeepState cuts the text while keeping the view's state.
		if (editable.length() > maxLength) {
			final CharSequence subSequence = editable.subSequence(0, maxLength);
			codeInput.setTextKeepState(subSequence);
		}
	}

	public void setCode(String code) {
		codeInput.setText(code);
	}

	public void setHint(String hint) {
		codeInput.setHint(hint);
	}

	public void resetGetCodeButton() {
		// Posting to the UI thread lets network callbacks and the timer thread call this.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getCodeButton.setText("获取验证码");
				getCodeButton.setEnabled(true);
			}
		});
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		enforceMaxLength();
	}

	public String getCode() {
		return codeInput.getText().toString();
	}

	/**
	 * 开始每秒一次的倒计时，结束后恢复获取按钮。
	 */
	public void startCountdown() {
		// While a countdown runs, repeated calls do nothing; only clear() sets countdownTimer back
		// to null.
		if (countdownTimer != null)
			return;
		remainingSeconds = totalSeconds;
		countdownTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Ticks fire on the Timer thread and are posted to the UI thread. With
						// totalSeconds 2, the button reads 2s, 1s and 0s on the first three ticks.
						// The third decrement reaches -1, so the timer is cancelled and the button
						// is reset about three seconds after the start.
						getCodeButton.setText(remainingSeconds + "s重新获取");
						remainingSeconds--;

						if (remainingSeconds < 0) {
							clear();
							resetGetCodeButton();
						}
					}
				});
			}
		};
		// The first tick fires one second after this call, then every second after that.
		countdownTimer.schedule(task, 1000, 1000);
	}

	/**
	 * Drops one trailing char at a time and measures the whole string again until
	 * GPCheckText.getTextLength no longer exceeds maxLength.
	 */
	private String truncateToMax(String oldStr) {
		int length = GPCheckText.getTextLength(oldStr);
		while (length > maxLength) {
			oldStr = oldStr.substring(0, oldStr.length() - 1);
			length = GPCheckText.getTextLength(oldStr);
		}
		return oldStr;
	}

}
