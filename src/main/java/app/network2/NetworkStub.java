/*
 * Declares an empty public class with no fields or methods.
 */
package app.network2;

public class NetworkStub {
}
