/*
 * Single-method callback receiving the saved file path as its result.
 */
package app.material.callback;

public interface StringResultCallback {

    void onResult(String savePath);
}
