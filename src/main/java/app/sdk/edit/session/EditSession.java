package app.sdk.edit.session;

import com.qihoo.qmeengine.core.engine;

/**
 * Base of the engine-side editing APIs: holds the engine they work on (null before one is given).
 */
public class EditSession {

    protected final engine eng;

    public EditSession(engine eng) {
        this.eng = eng;
    }
}
