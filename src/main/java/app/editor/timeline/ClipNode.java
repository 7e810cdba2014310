/*
 * Declares the view of a timeline node that the editor's handlers work through: tree navigation by
 * parent, root, child index and id, lookup of effect configurations by index or label, frame
 * range, layer and geometry queries, display flags and property loading. AudioClipHandler calls
 * getOfType for each data class it supports and treats a null result as "not this kind".
 */
package app.editor.timeline;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;

import app.timeline.geometry.Transform;

import java.util.List;
import java.util.Properties;

public interface ClipNode {
    ClipNode parent();
    ClipNode root();
    ClipNode get(int index);
    String id();
    int index();
    int getIndexInParent();
    boolean isEmpty();
    Object getSource();
    boolean isSelected();
    boolean isActive();
    boolean hasProperty(String name);
    Properties getPropertiesFor(String target_id);
    EffectConfig getClip(int index);
    EffectConfig findClip(String label);
    EffectConfig getClipNamed(int index, String label);
    List<EffectConfig> findAllNamed(String label);

    double getScale();
    EffectConfig getChildNamed(String label);

    int length();
    int getTrackIndex();
    int getLayer();
    int getLevel();
    int count();
    int countAt(boolean visible);
    int countBefore(boolean visible);
    int countFlagged(boolean visible);
    int getStartFrame();
    int getEndFrame();
    int getWidth();
    int getHeight();
    int getDepth();
    int compareDepth(ClipNode n);
    int getZOrder();
    Size getSize();
    int[] getDimensions();
    Transform position();
    int getVersion();
    Bitmap getThumbnail(int maxWidth);
    Bitmap getPreview();
    Rect getBounds();
    boolean isLocked();
    boolean isVisible();
    boolean isMuted();
    boolean isHidden();
    boolean isLooping();
    boolean isReversed();
    double getSpeed();
    boolean isLinked();

    String getLabel();
    void removeProperty(String name);
    boolean loadProperties(String setTarget, Properties properties);
    int getEffectCount();
    EffectConfig addEffect(String name);
    /**
     * EmptyClipElement answers false here and returns null from position, getBounds, getThumbnail
     * and getPreview.
     */
    boolean hasGeometry();
    <T> T getOfType(Class<T> c);
}
