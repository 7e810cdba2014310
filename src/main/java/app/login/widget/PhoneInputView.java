/*
 * Wraps an account EditText and its clear button, keeping the button visible only while the field
 * has text, has focus and is enabled.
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

public class PhoneInputView extends GPCommonView implements View.OnFocusChangeListener, TextWatcher {
	public EditText phoneInput;
	public ImageButton clearButton;
	
	public PhoneInputView(View view) {
		super(view);
	}
	
	@Override
	public void clear() {
		
	}

	@Override
	public void analyzeView() {
		//设置邮箱或手机号输入
		phoneInput = (EditText)getView().findViewById(R.id.phone_inputer);
		// Text changes and focus changes both lead to refreshClearButton, so the button follows
		// typing and focus.
		phoneInput.addTextChangedListener(this);
		phoneInput.setOnFocusChangeListener(this);
		clearButton = (ImageButton)getView().findViewById(R.id.clear_phone_button);
		//设置清除按钮
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires afterTextChanged; the direct refresh keeps the
				// button state right either way.
				phoneInput.setText("");
				PhoneInputView.this.refreshClearButton();
			}
		});
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		refreshClearButton();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		refreshClearButton();
	}
	
	/*=================================== Private Functions =====================================*/
	private void refreshClearButton() {
		// Any one of empty text, lost focus or a disabled field hides the button; for example, a
		// filled field that loses focus hides it.
		if (TextUtils.isEmpty(phoneInput.getText())|| 
		   	!phoneInput.hasFocus() || !phoneInput.isEnabled()) {
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}
	
	
	/*================================== Getters & Setters ===================================*/
	public void setPhoneHint(String hint) {
		phoneInput.setHint(hint);
	}
	
	/**
	 * Returns the raw, untrimmed text, or an empty string when nothing has been typed.
	 */
	public String getPhone() {
		return phoneInput.getText().toString();
	}
}
