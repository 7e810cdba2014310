package com.qihoo.vue;

import com.qihoo.qmeengine.core.component;
import com.qihoo.qmeengine.core.element;
import com.qihoo.qmeengine.core.engine;
import com.qihoo.vue.configs.QhClip;

/**
 * Maps the app's timeline objects (clips, stickers, audio) to the engine's elements and back; the
 * app registers its implementation with ConfigManager. Elements are found by id in the engine's
 * model.
 */
public abstract class Refactor {
    public abstract QhClip toClip(engine _engine, String id);

    public abstract element toElement(engine _engine, Object object);

    public abstract Object toObject(engine _engine, String id);

    public abstract String currentId(engine _engine);

    /** The element with this id in the engine's model, or null. */
    public element toElement(engine _engine, String id) {
        element model = _engine == null ? null : _engine.model();
        if (model == null || id == null) {
            return null;
        }
        if (id.equals(model.id())) {
            return model;
        }
        component root = component.dyn_cast(model);
        return root == null ? null : root.find(id);
    }
}
