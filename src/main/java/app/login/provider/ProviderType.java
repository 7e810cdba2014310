/*
 * Integer codes ProviderFactory.create uses to choose which provider to build.
 */
package app.login.provider;

public interface ProviderType {

    int FACEBOOK_TYPE = 1;
    int GOOGLE_TYPE = 2;

}
