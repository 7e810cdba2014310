package app.gl.filter;

import android.content.Context;

/**
 * The camera preview's subtitle pass; it keeps the subtitle list and time it is given through
 * GlFilter's setObject/setLong and draws the frame as GlFilter does.
 */
public class SubtitleFilter extends GlFilter {
    public SubtitleFilter(Context context) {
        super(context);
    }
}
