/*
 * Handler bound to NickNameController; it keeps the controller reference, and dealMessage ignores
 * every message it receives.
 */
package ui.setnickname;

import android.os.Message;

import com.solradex.framework.handler.GPHandler;

public class NickNameHandler extends GPHandler {
	// controller
	public NickNameController controller = null;

	public NickNameHandler(NickNameController controller) {
		super(controller);
		this.controller = controller;
	}

	@Override
	public void dealMessage(Message msg) {
	}
}
