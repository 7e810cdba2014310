package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The ZoomBlur shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class ZoomBlurFilter extends GlFilter {
    public ZoomBlurFilter(Context context) {
        super(context);
    }
}
