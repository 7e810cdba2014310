/*
 * Plain record of one recorded clip: its file, thumbnail path, length and cumulative end time;
 * copyFrom and the copy constructor copy all four fields, sharing the same strings.
 */
package app.camera.effect;

public class Segment {
    public String path; // 生成的视频片段的路径
    public long endTime; // 片段结束时间
    public long duration; // 片段的时长
    public String thumbnailPath; // 路径，用于跟截屏的对应
    
    public void copyFrom(Segment other) {
        path = other.path;
        endTime = other.endTime;
        duration = other.duration;
        thumbnailPath = other.thumbnailPath;
    }
    
    public Segment() {
    }

    public Segment(Segment other) {
        path = other.path;
        endTime = other.endTime;
        duration = other.duration;
        thumbnailPath = other.thumbnailPath;
    }

}
