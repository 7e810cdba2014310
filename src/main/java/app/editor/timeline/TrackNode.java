/*
 * Node for an engine track. It differs from EffectNode only in reporting both dimensions as its
 * own length(), and like EffectNode it has no geometry or images.
 */
package app.editor.timeline;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.qihoo.qmeengine.core.engine;
import com.qihoo.qmeengine.core.track;

import app.timeline.geometry.Transform;

/**
 * 处理引擎与轨道相关逻辑
 */

public class TrackNode extends EffectNode {
    public TrackNode(engine engine, track target) {
        super(engine, target);
    }

    @Override
    public int[] getDimensions() {
        return new int[]{length(),length()};
    }

    @Override
    public Rect getBounds() {
        return null;
    }

    @Override
    public Transform position() {
        return null;
    }

    @Override
    public final boolean hasGeometry() {
        return false;
    }

    @Override
    public Bitmap getPreview() {
        return null;
    }

    @Override
    public Bitmap getThumbnail(int index) {
        return null;
    }
}
