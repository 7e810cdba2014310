package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The AfterImage shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class AfterImageFilter extends GlFilter {
    public AfterImageFilter(Context context) {
        super(context);
    }
}
