package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The FocusShift shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class FocusShiftFilter extends GlFilter {
    public FocusShiftFilter(Context context) {
        super(context);
    }
}
