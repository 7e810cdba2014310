/*
 * Mutable settings for one clip: source and output paths, name, in and out points, music path,
 * speed, rotation and flip flag.
 */
package app.media.editor.recording;

public class ClipSettings {
    public String sourcePath;
    public String outputPath;
    public String name;
    public long inPoint = 0;
    public long outPoint = 0;
    public String musicPath;
    public float speed = 0.2f;
    public int rotation = 0;
    public boolean flipped = false;

    /**
     * Copies all nine fields one by one, so both objects share the same String references. A null
     * argument throws NullPointerException.
     */
    public ClipSettings(ClipSettings newClipSettings) {
        this.sourcePath = newClipSettings.sourcePath;
        this.outputPath = newClipSettings.outputPath;
        this.inPoint = newClipSettings.inPoint;
        this.outPoint = newClipSettings.outPoint;
        this.name = newClipSettings.name;
        this.speed = newClipSettings.speed;
        this.rotation = newClipSettings.rotation;
        this.flipped = newClipSettings.flipped;
        this.musicPath = newClipSettings.musicPath;
    }

    public ClipSettings() {
    }
}
