package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The ScaleMove shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class ScaleMoveFilter extends GlFilter {
    public ScaleMoveFilter(Context context) {
        super(context);
    }
}
