/*
 * Wraps the nickname field and caps input both at 30 chars, through an InputFilter, and at 30
 * encoded bytes, in onTextChanged. A clear button is shown only while the field has text, focus
 * and is enabled. analyzeView must run first, because it binds the widgets and registers this
 * object as text and focus listener.
 */
package app.login.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.login.R;
import com.solradex.framework.util.widget.GPCommonView;

/**
 * 昵称输入框。
 * 
 */
public class NickNameInputView extends GPCommonView implements TextWatcher, View.OnFocusChangeListener {

	public EditText nickNameInput;
	public ImageButton clearButton;

	public NickNameInputView(View view) {
		super(view);
	}

	@Override
	public void analyzeView() {
		nickNameInput = (EditText) getView().findViewById(R.id.nick_name_inputer);
		nickNameInput.addTextChangedListener(this);
		nickNameInput.setOnFocusChangeListener(this);

		InputFilter[] filters = { new InputFilter.LengthFilter(30) };
		nickNameInput.setFilters(filters);

		clearButton = (ImageButton) getView().findViewById(R.id.clear_nick_name_button);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nickNameInput.setText("");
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

	/**
	 * 限制昵称输入30字节。
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Rebuilds the text one char at a time and stops at the first char that pushes
		// String.getBytes() past 30 bytes in the platform default charset. With UTF-8, ten 3-byte
		// Chinese chars use exactly 30 bytes, so an eleventh is dropped, while 30 ASCII letters
		// all fit.
		String sequence = s.toString();
		if (!TextUtils.isEmpty(sequence)) {
			char[] charArray = sequence.toCharArray();
			StringBuffer allString = new StringBuffer();
			for (int i = 0; i < charArray.length; i++) {
				allString.append(charArray[i]);
				if (allString.toString().getBytes().length > 30) {
					allString.setLength(allString.length() - 1);
					break;
				}
			}
			String result = allString.toString();
			if (!result.equals(sequence)) {
				// Replacing the text re-enters onTextChanged, but the trimmed text already fits,
				// so the second pass leaves it unchanged; the cursor is then moved to the end.
				nickNameInput.setText(result);
				nickNameInput.setSelection(result.length());
			}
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

	private void updateClearButton() {
		final boolean visible = !TextUtils.isEmpty(nickNameInput.getText()) && nickNameInput.hasFocus() && nickNameInput.isEnabled();
		clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setHint(String hint) {
		nickNameInput.setHint(hint);
	}

	public String getText() {
		return nickNameInput.getText().toString();
	}
}
