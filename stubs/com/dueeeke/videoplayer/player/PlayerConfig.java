package com.dueeeke.videoplayer.player;

/** Stand-in for the dueeeke player's options (only looping is used). */
public class PlayerConfig {
    public final boolean isLooping;

    private PlayerConfig(boolean isLooping) {
        this.isLooping = isLooping;
    }

    public static class Builder {
        private boolean looping;

        public Builder setLooping() {
            looping = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(looping);
        }
    }
}
