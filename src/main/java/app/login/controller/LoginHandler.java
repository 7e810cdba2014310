/*
 * Handler created for a LoginController; it keeps that controller and leaves incoming messages
 * unhandled.
 */
package app.login.controller;

import android.os.Message;

import com.solradex.framework.handler.GPHandler;

public class LoginHandler extends GPHandler {
	public LoginController controller;
	
	public LoginHandler(LoginController controller) {
		super(controller);
		this.controller = controller;
	}

	@Override
	public void dealMessage(Message msg) {
		
	}
}
