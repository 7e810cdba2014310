/*
 * Wraps the password field with a show/hide toggle, a clear button and optional length and
 * alphanumeric filters. analyzeView must run first, because it binds the widgets, registers this
 * object as text and focus listener and wires both buttons. The clear button is shown only while
 * the field has text, focus and is enabled. setMaxLength and setAlnumFilterEnabled can be called
 * afterwards to change what input is accepted.
 */
package app.login.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.login.R;
import com.solradex.framework.enter.GPApplication;
import com.solradex.framework.util.tools.QTLoginUtils;
import com.solradex.framework.util.widget.GPCommonView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 密码输入框。
 * 
 */
public class PasswordInputView extends GPCommonView implements TextWatcher, View.OnFocusChangeListener {

	public EditText passwordInput;
	public ImageButton showPasswordButton;
	public ImageButton clearButton;

	public PasswordInputView(View view) {
		super(view);
	}

	@Override
	public void analyzeView() {
		passwordInput = (EditText) getView().findViewById(R.id.password_inputer);
		showPasswordButton = (ImageButton) getView().findViewById(R.id.show_password_button);
		clearButton = (ImageButton) getView().findViewById(R.id.clear_account_button);

		passwordInput.addTextChangedListener(this);
		passwordInput.setOnFocusChangeListener(this);

		showPasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the cursor end before the input type changes, so it can be put back
				// afterwards instead of staying wherever the new input type leaves it.
				int selection = passwordInput.getSelectionEnd();

				// The button's selected state is the only record of whether the password is shown;
				// selected means the visible-password variation is applied.
				showPasswordButton.setSelected(!showPasswordButton.isSelected());
				if (showPasswordButton.isSelected()) {
					try {
						QTLoginUtils.setQHStatLoginKS(GPApplication.getInstance(), "password_show_click", "action", "hide");
					} catch (Exception e) {
						e.printStackTrace();
					}
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					try {
						QTLoginUtils.setQHStatLoginKS(GPApplication.getInstance(), "password_show_click", "action", "show");
					} catch (Exception e) {
						e.printStackTrace();
					}
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				passwordInput.setSelection(selection);
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No explicit refresh is needed, because emptying the text triggers
				// afterTextChanged, which hides the button.
				passwordInput.setText("");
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

	private void updateClearButton() {
		final boolean visible = !TextUtils.isEmpty(passwordInput.getText()) && passwordInput.hasFocus() && passwordInput.isEnabled();
		clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void clearInput() {
		// The null check lets this be called before analyzeView has bound the field.
		if (null != passwordInput) {
			passwordInput.setText("");
		}
	}

	public String getPassword() {
		return passwordInput.getText().toString();
	}

	/**
	 * Removes every character outside ASCII letters and digits, so "ab-1 2" becomes "ab12"; the
	 * pattern is compiled again on each call.
	 */
	public static String filterAlnum(String s) {
		String patternStr = "[^a-zA-Z0-9]";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(s);
		return matcher.replaceAll("").trim();
	}

	public TextWatcher alnumWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the field rather than the callback argument. When setText puts in the filtered
			// text, the watcher runs again, finds nothing to strip and stops, and the cursor is
			// moved to the end.
			String input = passwordInput.getText().toString();
			String output = filterAlnum(input.toString());
			if (!input.equals(output)) {
				passwordInput.setText(output);
				passwordInput.setSelection(output.length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public void setHint(String hint) {
		passwordInput.setHint(hint);
	}

	public void setMaxLength(int maxLength) {
		// Replaces all existing filters on the field with this single length limit.
		InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
		passwordInput.setFilters(filters);
	}

	public void setAlnumFilterEnabled(boolean enabled) {
		// Passing false removes the watcher. Calling with true again does not attach it twice.
		passwordInput.removeTextChangedListener(alnumWatcher);
		if (enabled) {
			passwordInput.addTextChangedListener(alnumWatcher);
		}
	}
}
