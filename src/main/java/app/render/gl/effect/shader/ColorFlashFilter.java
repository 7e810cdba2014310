package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The ColorFlash shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class ColorFlashFilter extends GlFilter {
    public ColorFlashFilter(Context context) {
        super(context);
    }
}
