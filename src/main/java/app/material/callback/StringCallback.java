/*
 * Single-method callback receiving one path string as its result.
 */
package app.material.callback;

public interface StringCallback {
    void onResult(String path);
}
