package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The MovePatten shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class MovePattenFilter extends GlFilter {
    public MovePattenFilter(Context context) {
        super(context);
    }
}
