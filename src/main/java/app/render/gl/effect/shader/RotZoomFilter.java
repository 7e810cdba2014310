package app.render.gl.effect.shader;

import android.content.Context;

import app.gl.filter.GlFilter;

/**
 * The RotZoom shader effect of ShaderEffectBean; draws with GlFilter's pass-through shaders.
 */
public class RotZoomFilter extends GlFilter {
    public RotZoomFilter(Context context) {
        super(context);
    }
}
