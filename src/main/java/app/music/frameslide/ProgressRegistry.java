/*
 * Accepts a ProgressListener to which progress times are delivered.
 */
package app.music.frameslide;

public interface ProgressRegistry {
    void setListener(ProgressListener listener);
}
