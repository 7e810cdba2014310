package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The EdgeGlow shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class EdgeGlowFilter extends GlFilter {
    public EdgeGlowFilter(Context context) {
        super(context);
    }
}
