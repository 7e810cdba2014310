package app.player.core;

/**
 * Shared lifecycle calls that CompositePlayerComponent forwards to its delegate and each child.
 */
public interface Lifecycle {
    void setActive(boolean active);

    void pause();

    void resume();

    void stop();

    void release();

    void prepare();

    void reset();
}
