/*
 * Callback receiving a path, a list of file strings and an extension.
 */
package app.material.callback;

import java.util.ArrayList;

public interface StringListCallback {
    void onResult(String path, ArrayList<String> file, String ext);
}
