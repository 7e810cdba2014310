package app.gl.makeup;

/**
 * The beauty filter's makeup processor slot (BeautyFilter.makeupHelper); nothing is attached yet.
 */
public class MakeupHelper {
}
