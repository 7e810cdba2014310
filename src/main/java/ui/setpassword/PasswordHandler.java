/*
 * Handler bound to PasswordController; it keeps the controller reference, and dealMessage ignores
 * every message it receives.
 */
package ui.setpassword;

import android.os.Message;

import com.solradex.framework.handler.GPHandler;

public class PasswordHandler extends GPHandler {
	// controller
	public PasswordController controller = null;

	public PasswordHandler(PasswordController controller) {
		super(controller);
		this.controller = controller;
	}

	@Override
	public void dealMessage(Message msg) {

	}
}
