package lib.curtain.base.view.guide.core.hollow;

/**
 * Shape marker a highlighted view (HollowInfo) carries.
 */
public interface HollowShape {
}
