// Stand-in for SDL's Java audio glue (libSDL2 is a native engine part, not served): only the mute
// flag the editor sets; the stand-in engine plays no sound.
package org.libsdl.app;

public class SDLAudioManager {
    public static boolean isMute;
}
