package sdk.editor.core.util;

/**
 * Two values; both can be replaced in place.
 */
public class Pair<A, B> {
    public A first;
    public B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
