package app.braralia;

/**
 * One face-shaping parameter exchanged with the makeup engine (QhMakeUpApiOld's plastic data
 * arrays).
 */
public class PlasticData {
}
