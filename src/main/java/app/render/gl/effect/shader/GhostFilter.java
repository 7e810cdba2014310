package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The Ghost shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class GhostFilter extends GlFilter {
    public GhostFilter(Context context) {
        super(context);
    }
}
