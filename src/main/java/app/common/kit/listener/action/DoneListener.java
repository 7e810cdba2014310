/*
 * Single-method callback invoked when some action has finished; it takes no arguments.
 */
package app.common.kit.listener.action;

public interface DoneListener {

    void onDone();

}
