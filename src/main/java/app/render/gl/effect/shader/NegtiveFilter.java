package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The Negtive shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class NegtiveFilter extends GlFilter {
    public NegtiveFilter(Context context) {
        super(context);
    }
}
