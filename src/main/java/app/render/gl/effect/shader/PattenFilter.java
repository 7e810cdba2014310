package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The Patten shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class PattenFilter extends GlFilter {
    public PattenFilter(Context context) {
        super(context);
    }
}
