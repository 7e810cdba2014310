/*
 * Six video display states, from default through network data, play, pause and share to hidden.
 */
package com.dratalia.videoplayer.videomanage.controller;

public enum enumVideoStatus {
    evsDefault, evsShowNetData, evsShowPlay, evsShowPause, evsShowShare, evsHide
}
