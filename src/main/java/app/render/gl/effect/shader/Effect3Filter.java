package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The Effect3 shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class Effect3Filter extends GlFilter {
    public Effect3Filter(Context context) {
        super(context);
    }
}
