/*
 * Declares a listener with one start and one stop callback.
 */
package app.text.listener;

public interface LayoutListener {

    void onStart();
    void onStop();

}
