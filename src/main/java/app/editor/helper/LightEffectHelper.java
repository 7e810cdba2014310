/*
 * Binds a fragment to the MaterialFragmentHelper base class and adds only a fixed tag string.
 */
package app.editor.helper;

import androidx.fragment.app.Fragment;

import app.editor.material.MaterialFragmentHelper;

public class LightEffectHelper extends MaterialFragmentHelper {
    public final String tag = "LightEffectDownloadHelper";

    public LightEffectHelper(Fragment fragment) {
        super(fragment);
    }
}
