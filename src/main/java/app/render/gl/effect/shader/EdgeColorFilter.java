package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The EdgeColor shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class EdgeColorFilter extends GlFilter {
    public EdgeColorFilter(Context context) {
        super(context);
    }
}
