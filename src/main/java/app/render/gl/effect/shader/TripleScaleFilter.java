package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The TripleScale shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class TripleScaleFilter extends GlFilter {
    public TripleScaleFilter(Context context) {
        super(context);
    }
}
