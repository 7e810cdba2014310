// Stand-in for the qmeengine SWIG proxy "animation_anchors" (libqmeengine is not served): the keys
// of an animated property, written as the engine reads them: "frame[mark]=value" joined by ';'.
package com.qihoo.qmeengine.core;

import java.util.ArrayList;
import java.util.List;

public class animation_anchors {
    private final List<animation_anchor> anchors = new ArrayList<animation_anchor>();

    public animation_anchors(String text) {
        if (text == null) {
            return;
        }
        for (String key : text.split(";")) {
            int eq = key.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String time = key.substring(0, eq);
            String mark = time.matches(".*[~|]$") ? time.substring(time.length() - 1) : "";
            time = time.substring(0, time.length() - mark.length());
            try {
                anchors.add(new animation_anchor(Integer.parseInt(time.trim()), mark, key.substring(eq + 1)));
            } catch (NumberFormatException ignored) {
                // not a key
            }
        }
    }

    public void append(animation_anchor anchor) {
        anchors.add(anchor);
    }

    public boolean empty() {
        return anchors.isEmpty();
    }

    public String stringify() {
        StringBuilder text = new StringBuilder();
        for (animation_anchor anchor : anchors) {
            if (text.length() > 0) {
                text.append(';');
            }
            text.append(anchor.frame).append(anchor.interpolation).append('=').append(anchor.value);
        }
        return text.toString();
    }
}
