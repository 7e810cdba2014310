package com.media.editor.homepage;

import java.io.Serializable;

/**
 * A banner of the recommend feed, parsed from the server's banner list and handed from the start
 * screens to MainActivity and the feed.
 */
public class BannerResInfo implements Serializable {
}
