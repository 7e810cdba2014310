/*
 * Generic start, per-frame and stop hooks for frames of type T.
 */
package app.render.thread;

public abstract class RenderCallback<T> {
	public abstract void onStart();

	public abstract void onFrame(T frame);

	public abstract void onStop();

}
