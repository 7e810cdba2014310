package com.qihoo.vue.internal.controller;

import com.qihoo.ffmpegcmd.ClipsTimeData;

/**
 * A frame request of the editor's timeline: the same file-and-time pair as ClipsTimeData.
 */
public class ClipTimeData extends ClipsTimeData {
}
