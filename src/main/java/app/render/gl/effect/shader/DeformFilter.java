package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The Deform shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class DeformFilter extends GlFilter {
    public DeformFilter(Context context) {
        super(context);
    }
}
