package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The MirrorUd shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class MirrorUdFilter extends GlFilter {
    public MirrorUdFilter(Context context) {
        super(context);
    }
}
