/*
 * Wraps the account entry field and binds an EditText and a clear button from a host view. The
 * button is shown only while the field has text, has focus and is enabled. analyzeView must run
 * before any other method, because it looks up both widgets and registers this object as text and
 * focus listener. Text edits, focus changes and clear taps all lead to updateClearButton, which
 * also tells an optional listener when the button ends up hidden.
 */
package app.login.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.login.R;
import com.solradex.framework.util.widget.GPCommonView;

/**
 * 账号输入框。
 * 
 */
public class AccountInputView extends GPCommonView implements TextWatcher, View.OnFocusChangeListener {

	public EditText accountInput;
	public ImageButton clearButton;
	/**
	 * Optional and may stay null, in which case hiding the button notifies nobody.
	 */
	public ClearButtonListener listener;

	public AccountInputView(View view) {
		super(view);
	}

	@Override
	public void analyzeView() {
		accountInput = (EditText) getView().findViewById(R.id.account_inputer);
		accountInput.addTextChangedListener(this);
		accountInput.setOnFocusChangeListener(this);

		clearButton = (ImageButton) getView().findViewById(R.id.clear_account_button);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				accountInput.setText("");
				updateClearButton();
			}
		});
	}

	@Override
	public void clear() {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateClearButton();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		updateClearButton();
	}

	/**
	 * Calls onClearButtonHidden on every call that leaves the button GONE, not only when it
	 * changes from visible to hidden, so each focus loss or edit while unfocused repeats the
	 * callback.
	 */
	private void updateClearButton() {
		final boolean visible = !TextUtils.isEmpty(accountInput.getText()) && accountInput.hasFocus() && accountInput.isEnabled();
		clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (clearButton.getVisibility() == View.GONE && listener != null) {
			listener.onClearButtonHidden();
		}
	}

	public void setListener(ClearButtonListener listener) {
		this.listener = listener;
	}

	public void setHint(String hint) {
		accountInput.setHint(hint);
	}

	public String getText() {
		return accountInput.getText().toString();
	}

	public interface ClearButtonListener {
		public void onClearButtonHidden();
	}

}
