/*
 * Fragment helper whose public type field starts as the base-effect path key; subclasses overwrite
 * it in their constructors.
 */
package app.editor.helper;

import androidx.fragment.app.Fragment;

import app.editor.material.MaterialFragmentHelper;
import app.editor.material.PathManager;

public class BaseEffectHelper extends MaterialFragmentHelper {

    public BaseEffectHelper(Fragment fragment) {
        super(fragment);
    }

    public String type = PathManager.BASE_EFFECT;

}
