package core.player.base.model.info;

/**
 * What the feed player tells a ScrollCallback about the scroll; the home pages read none of it.
 */
public class ScrollInfo {
}
