/*
 * Handler created by RegisterController.initHandler; its dealMessage switch has no cases, so every
 * message it receives is ignored.
 */
package app.register;

import android.os.Message;

import com.solradex.framework.handler.GPHandler;

public class RegisterHandler extends GPHandler {
    public RegisterController controller;

    public RegisterHandler(RegisterController controller) {
        super(controller);
        this.controller = controller;
    }

    @Override
    public void dealMessage(Message msg) {
        switch (msg.what) {

        }
    }
}
