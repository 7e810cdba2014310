package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The Effect2 shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class Effect2Filter extends GlFilter {
    public Effect2Filter(Context context) {
        super(context);
    }
}
