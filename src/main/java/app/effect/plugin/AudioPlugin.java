/*
 * Describes the audio filter plugin. It offers two filter names, "volume" and "soundtouch", maps
 * them to display strings, lists the adjustable parameters for each, and reacts when the editor
 * picks one. FilterPlugin.applyFilterProperties walks getNames and asks handlerFor for the shared
 * StickerFilterHandler. That handler reads findAnimations to decide whether a clip's stored
 * properties differ from each parameter's description value.
 */
package app.effect.plugin;

import androidx.fragment.app.Fragment;

import common.log.Logger2;
import app.cloud.config.ResourceUtils;
import app.effect.plugin.filter.StickerFilterHandler;
import app.editor.timeline.ClipNode;
import core.session.EditSession;

import com.media.editor.R;
import com.media.editor.fragment.Fragment_Edit;
import com.qihoo.qme.plugins.Plugin;

import java.util.ArrayList;
import java.util.List;

public class AudioPlugin extends FilterPlugin {
    /**
     * Each entry must match the keys tested in resolveName, findAnimations and apply; a name
     * missing from those gets no display string, no parameters and no editor action.
     */
    public final String[] filterNames = { "volume", "soundtouch" };
    /**
     * One handler instance serves every name, since handlerFor ignores its argument.
     */
    public FilterHandler handler = new StickerFilterHandler(this);

    public AudioPlugin(PluginRegistry registry) {
        super(registry);
    }

    @Override
    public String getName() {
        return "qme.plugin.filter.audio";
    }

    @Override
    public Plugin.Type getType() {
        return Type.FILTER;
    }

    @Override
    public String getKey() {
        return "声音特效";
    }

    @Override
    public String resolveName(String name) {
        // Any name other than the two known ones is returned unchanged; a null name throws here.
        if (name.equals("volume")) {
            return ResourceUtils.getString(R.string.volume);
        }

        if (name.equals("soundtouch")) {
            return ResourceUtils.getString(R.string.change_voice);
        }
        return name;
    }

    @Override
    public FilterHandler handlerFor(String name) {
        return handler;
    }

    @Override
    public String[] getNames() {
        return filterNames;
    }

    @Override
    public List<Plugin.PluginInfo> findAnimations(String animType) {
        List<Plugin.PluginInfo> list = new ArrayList<Plugin.PluginInfo>();

        // description holds the value PropertyFilterHandler.needsUpdate treats as unchanged, so a
        // stored gain of "1" counts as no edit while "-10" counts as one. Any other type, or a
        // null one, gets an empty list or throws respectively.
        if (animType.equals("volume")) {
            Plugin.PluginInfo gain = new Plugin.PluginInfo();
            gain.name = "gain";
            gain.type = Double.class;
            gain.minValue = -25.0;
            gain.maxValue = 0.0;
            gain.description = "1";
            list.add(gain);

            Plugin.PluginInfo level = new Plugin.PluginInfo();
            level.name = "level";
            level.type = String.class;
            level.minValue = -25.0;
            level.maxValue = 25.0;
            level.description = "1";
            list.add(level);
        } else if (animType.equals("soundtouch")) {
            Plugin.PluginInfo pitch = new Plugin.PluginInfo();
            pitch.name = "pitch";
            pitch.type = Double.class;
            pitch.minValue = -0.5;
            pitch.maxValue = 2.0;
            pitch.description = "0";
            list.add(pitch);
        }
        return list;
    }

    @Override
    public void apply(Fragment fragment, String key, ClipNode payload, Object... params) {
        EditSession.getInstance();
        if (key.equals("volume")) {
            initVolumeBar(fragment, payload);
        } else if (key.equals("soundtouch")) {
            initSoundtouchBar(fragment, payload);
        }
    }

    private void initVolumeBar(Fragment fragment, ClipNode payload) {
        Logger2.d("dev02", "Fragment_Edit--initEditBar-volume-->");
        // Only a Fragment_Edit can show the bar; other fragments are ignored.
        if (fragment instanceof Fragment_Edit) {
            ((Fragment_Edit) fragment).showVolumeBar();
        }
    }

    private void initSoundtouchBar(Fragment fragment, ClipNode payload) {
    }
}
