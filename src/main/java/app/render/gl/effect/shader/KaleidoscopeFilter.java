package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The Kaleidoscope shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class KaleidoscopeFilter extends GlFilter {
    public KaleidoscopeFilter(Context context) {
        super(context);
    }
}
