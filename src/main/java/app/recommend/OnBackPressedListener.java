/*
 * Callback interface for back presses, returning a boolean to its caller.
 */
package app.recommend;

public interface OnBackPressedListener {
    public boolean onBackPressed();
}
