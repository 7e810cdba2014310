/*
 * RenderCallback holding a list field of callbacks; all three hooks have empty bodies.
 */
package app.render.thread;

import java.util.ArrayList;

public class CompositeRenderCallback extends RenderCallback {

	public ArrayList<RenderCallback> callbacks;

	@Override
	public void onStart() {

	}

	@Override
	public void onFrame(Object object) {

	}

	@Override
	public void onStop() {

	}

}
