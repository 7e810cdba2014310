/*
 * Message handler bound to the find-password controller; it keeps a reference to the controller,
 * and its dealMessage does nothing.
 */
package login.findpassword;

import android.os.Message;

import com.solradex.framework.handler.GPHandler;

public class FindPasswordHandler extends GPHandler{

	public FindPasswordController controller;
	
	public FindPasswordHandler(FindPasswordController controller) {
		super(controller);
		this.controller = controller;
	}

	@Override
	public void dealMessage(Message msg) {
	}

}
