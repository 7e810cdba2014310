package common.editor.app.helper;

/**
 * The compose screen's share helper slot (FragmentCompose.shareHelper); sharing itself goes
 * through OverSeaShareManager.
 */
public class ComposeShareHelper {
}
