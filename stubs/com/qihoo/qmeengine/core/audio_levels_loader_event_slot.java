// Stand-in for the qmeengine SWIG proxy "audio_levels_loader_event_slot" (libqmeengine is not
// served): the listeners of a levels loader.
package com.qihoo.qmeengine.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class audio_levels_loader_event_slot {

    public abstract static class handler {
        public abstract void handle(audio_levels_loader loader, audio_levels_loader.event event);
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

    void emit(audio_levels_loader loader, audio_levels_loader.event event) {
        for (handler h : handlers) {
            h.handle(loader, event);
        }
    }
}
