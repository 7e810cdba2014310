package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The RgbShift shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class RgbShiftFilter extends GlFilter {
    public RgbShiftFilter(Context context) {
        super(context);
    }
}
