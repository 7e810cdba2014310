/*
 * Single-method callback mapping one object to another object.
 */
package app.log;

public interface ValueMapper {

    public Object map(Object value);
}
