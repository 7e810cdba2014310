// Stand-in for the qmeengine SWIG proxy "playlist_event_slot" (libqmeengine is not served): the
// listeners of a player's status changes.
package com.qihoo.qmeengine.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class playlist_event_slot {

    public abstract static class handler {
        public abstract void handle(playlist target, playlist.event ev);
    }

    private final List<handler> handlers = new CopyOnWriteArrayList<handler>();

    public void add(handler h) {
        handlers.add(h);
    }

    public void remove(handler h) {
        handlers.remove(h);
    }

    public boolean empty() {
        return handlers.isEmpty();
    }

    void emit(playlist target, playlist.event ev) {
        for (handler h : handlers) {
            h.handle(target, ev);
        }
    }
}
