/*
 * Wraps an engine multitrack so its child tracks can be walked as TrackNode items; each call
 * re-reads the target through getOfType.
 */
package app.editor.timeline;

import com.qihoo.qmeengine.core.element;
import com.qihoo.qmeengine.core.engine;
import com.qihoo.qmeengine.core.multitrack;
import com.qihoo.qmeengine.core.track;

public class MultiTrackNode extends EffectNode {
    public MultiTrackNode(engine engine, multitrack target) {
        super(engine, target);

    }

    public boolean isEmptyGroup(){
        multitrack multiTrack = (multitrack) getOfType(multitrack.class);
        return multiTrack.empty();
    }
    @Override
    public int count(){
        multitrack multiTrack = (multitrack) getOfType(multitrack.class);
        // The engine count is narrowed to int.
        return (int) multiTrack.count();
    }

    @Override
    public TrackNode get(int index){
        multitrack multiTrack = (multitrack) getOfType(multitrack.class);
        // at() gives a generic element, which dyn_cast narrows to a track; each call builds a new
        // TrackNode, so repeated calls return distinct objects.
        element at = multiTrack.at(index);
        track childTrack = track.dyn_cast(at);
        return new TrackNode(getEngine(),childTrack);
    }

}
