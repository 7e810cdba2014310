/*
 * Declares the video filter plugin: the engine filter names it offers, one DefaultFilterHandler
 * serving every name, names returned unchanged by localize, and no editor action in apply.
 */
package app.effect.plugin;

import android.graphics.RectF;

import androidx.fragment.app.Fragment;

import app.effect.plugin.filter.DefaultFilterHandler;
import app.editor.timeline.ClipNode;

import com.qihoo.qme.plugins.Plugin;

import java.util.ArrayList;
import java.util.List;

public class VideoPlugin extends FilterPlugin {
    /**
     * FilterPlugin compares these strings with child filter uris and passes them to create_filter
     * when no match exists.
     */
    public final String[] filterNames = { "movit.transform",
            "movit.green_replacing",
            "movit.mirror",
            "movit.color_filter_small", //滤镜
            "movit.layer_adjust",
            "movit.naitang_effect",
            "movit.beauty_effect",
            "movit.face_beauty",
            "movit.opacity",  //不透明度
            "movit.pixelation" }; //马赛克

    public FilterPlugin.FilterHandler handler = new DefaultFilterHandler(this);

    public VideoPlugin(PluginRegistry registry) {
        super(registry);
    }

    @Override
    public String getName() {
        return "qme.plugin.video";
    }

    @Override
    public String getKey() {
        return "快剪辑视频特效V1";
    }

    @Override
    public String localize(String name) {
        return name;
    }

    @Override
    public FilterHandler handlerFor(String name) {
        return handler;
    }

    @Override
    public void apply(Fragment fragment, String key, ClipNode payload, Object... params) {

    }

    /**
     * None of filterNames is "new_plugin1", so a lookup by any of them returns an empty list; for
     * a filter with such a uri PropertyFilterHandler.needsUpdate reports no change and
     * applyFilterProperties disables it.
     */
    @Override
    public List<Plugin.PluginInfo> findAnimations(String animType) {
        List<PluginInfo> list = new ArrayList<PluginInfo>();
        if (animType.equals("new_plugin1")) {
            PluginInfo wdw1 = new PluginInfo();
            wdw1.name = "wdw";
            wdw1.type = Integer.class;
            list.add(wdw1);

            wdw1 = new PluginInfo();
            wdw1.name = "wdw1";
            wdw1.type = Integer.class;
            list.add(wdw1);

            wdw1 = new PluginInfo();
            wdw1.name = "wdw2";
            wdw1.type = RectF.class;
            list.add(wdw1);
        }
        return list;
    }

    @Override
    public String[] getNames() {
        return filterNames;
    }
}
