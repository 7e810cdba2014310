package app.player.util;

import android.content.Context;
import android.view.View;

import app.player.core.PlayerComponent;
import com.videoplayer.lib.play.listener.PlayerListener;
import app.player.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans every Lifecycle and PlayerComponent command out to the delegate first, then to each child
 * in insertion order. The queries isAttached, isBuffering and createView are answered by the
 * delegate alone.
 */
public class CompositePlayerComponent implements PlayerComponent {
    public PlayerComponent delegate;
    public List<PlayerComponent> children = new ArrayList<>();

    public CompositePlayerComponent(PlayerComponent delegate) {
        this.delegate = delegate;
    }

    /**
     * Null and already present components are ignored, so each child gets a forwarded call at most
     * once per dispatch. The list is recreated if the public field was set to null.
     */
    public void addChild(PlayerComponent component) {
        if (component == null) return;

        if (children == null) {
            children = new ArrayList<>();
        } else if (children.contains(component)) {
            return;
        }

        children.add(component);
    }

    /**
     * Does nothing for null, for a null or empty list, or for a component that was never added.
     */
    public void removeChild(PlayerComponent component) {
        if (component == null || children == null || children.isEmpty()) return;
        if (!children.contains(component)) return;

        children.remove(component);
    }

    /**
     * The delegate is called before the children, so children see the new state only after the
     * main component has it.
     */
    @Override
    public void setActive(boolean active) {
        if (delegate != null) {
            delegate.setActive(active);
        }

        // addChild never adds null, but entries written straight into the public list can be null,
        // so they are skipped.
        if (children != null && !children.isEmpty()) {
            for (PlayerComponent child : children) {
                if (child != null) {
                    child.setActive(active);
                }
            }
        }
    }

    @Override
    public void pause() {
        if (delegate != null) {
            delegate.pause();
        }

        if (children != null && !children.isEmpty()) {
            for (PlayerComponent child : children) {
                if (child != null) {
                    child.pause();
                }
            }
        }
    }

    @Override
    public void resume() {
        if (delegate != null) {
            delegate.resume();
        }

        if (children != null && !children.isEmpty()) {
            for (PlayerComponent child : children) {
                if (child != null) {
                    child.resume();
                }
            }
        }
    }

    @Override
    public void stop() {
        if (delegate != null) {
            delegate.stop();
        }

        if (children != null && !children.isEmpty()) {
            for (PlayerComponent child : children) {
                if (child != null) {
                    child.stop();
                }
            }
        }
    }

    /**
     * An exception thrown by the delegate stops the dispatch before any child is released.
     */
    @Override
    public void release() {
        if (delegate != null) {
            delegate.release();
        }

        if (children != null && !children.isEmpty()) {
            for (PlayerComponent child : children) {
                if (child != null) {
                    child.release();
                }
            }
        }
    }

    @Override
    public void prepare() {
        if (delegate != null) {
            delegate.prepare();
        }

        if (children != null && !children.isEmpty()) {
            for (PlayerComponent child : children) {
                if (child != null) {
                    child.prepare();
                }
            }
        }
    }

    @Override
    public void reset() {
        if (delegate != null) {
            delegate.reset();
        }
        if (children != null && !children.isEmpty()) {
            for (PlayerComponent child : children) {
                if (child != null) {
                    child.reset();
                }
            }
        }
    }

    /**
     * Returns false when there is no delegate. Children are never consulted.
     */
    @Override
    public boolean isAttached() {
        return delegate != null ? delegate.isAttached() : false;
    }

    @Override
    public void setMuted(boolean value) {
        if (delegate != null) {
            delegate.setMuted(value);
        }

        if (children != null && !children.isEmpty()) {
            for (PlayerComponent child : children) {
                if (child != null) {
                    child.setMuted(value);
                }
            }
        }
    }

    /**
     * The same listener is registered on the delegate and on every child, so it can be notified
     * once per component.
     */
    @Override
    public void addListener(PlayerListener listener) {
        if (delegate != null) {
            delegate.addListener(listener);
        }

        if (children != null && !children.isEmpty()) {
            for (PlayerComponent child : children) {
                if (child != null) {
                    child.addListener(listener);
                }
            }
        }
    }

    @Override
    public boolean isBuffering() {
        return delegate != null ? delegate.isBuffering() : false;
    }

    @Override
    public void setItem(MediaItem value) {
        if (delegate != null) {
            delegate.setItem(value);
        }

        if (children != null && !children.isEmpty()) {
            for (PlayerComponent child : children) {
                if (child != null) {
                    child.setItem(value);
                }
            }
        }
    }

    @Override
    public void play() {
        if (delegate != null) {
            delegate.play();
        }

        if (children != null && !children.isEmpty()) {
            for (PlayerComponent child : children) {
                if (child != null) {
                    child.play();
                }
            }
        }
    }

    @Override
    public void updateProgress(long live, long duration, int speedInSecond) {
        if (delegate != null) {
            delegate.updateProgress(live, duration, speedInSecond);
        }
        if (children != null && !children.isEmpty()) {
            for (PlayerComponent child : children) {
                if (child != null) {
                    child.updateProgress(live, duration, speedInSecond);
                }
            }
        }
    }

    @Override
    public void setRepeat(boolean loop) {
        if (delegate != null) {
            delegate.setRepeat(loop);
        }

        if (children != null && !children.isEmpty()) {
            for (PlayerComponent child : children) {
                if (child != null) {
                    child.setRepeat(loop);
                }
            }
        }
    }

    /**
     * Only the delegate supplies a view. Returns null with no delegate, and children never
     * contribute a view here.
     */
    @Override
    public View createView(Context context) {
        return delegate != null ? delegate.createView(context) : null;
    }
}
