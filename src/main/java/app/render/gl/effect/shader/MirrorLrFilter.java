package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The MirrorLr shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class MirrorLrFilter extends GlFilter {
    public MirrorLrFilter(Context context) {
        super(context);
    }
}
