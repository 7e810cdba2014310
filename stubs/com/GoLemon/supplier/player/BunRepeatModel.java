package com.GoLemon.supplier.player;

/**
 * Stand-in for the player supplier SDK's repeat mode (not available here): the modes a music
 * player can repeat in.
 */
public enum BunRepeatModel {
    NONE, ONE, ALL
}
