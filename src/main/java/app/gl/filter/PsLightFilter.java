/*
 * Runs LutFilter's LUT upload and binding unchanged, with fragment_shader_ps_light in place of the
 * small-LUT shader.
 */
package app.gl.filter;

import android.content.Context;

import com.qihoo.recorder.R;

public class PsLightFilter extends LutFilter {
    public PsLightFilter(Context context) {
        super(context);
    }

    @Override
    public int getFragmentShaderRes() {
        return R.raw.fragment_shader_ps_light;
    }
}
