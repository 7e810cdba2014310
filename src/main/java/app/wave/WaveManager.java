/*
 * Keeps one shared instance holding a drawing type, hands out new WavePainter objects, and passes
 * the stored type to WaveDrawer.create when a drawer is requested.
 */
package app.wave;

public class WaveManager {

    public static final WaveManager instance = new WaveManager();
    public int type = 0;

    public static WaveManager getInstance() {
        return instance;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public WavePainter createPainter() {
        return new WavePainter();
    }

    public WaveDrawer createDrawer(Class notUsed) {
        return WaveDrawer.create(type, notUsed);
    }
}
