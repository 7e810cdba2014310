package app.init.support;

/**
 * The SDK handle AppInitializer creates once and MediaApplication hands to the analytics sender.
 */
public class AppSdk {
}
