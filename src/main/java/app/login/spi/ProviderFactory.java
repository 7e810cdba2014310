/*
 * Maps a ProviderType code to a new provider bound to the given context and callback.
 */
package app.login.spi;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import app.login.provider.FacebookProvider;
import app.login.provider.GoogleProvider;
import app.login.provider.ProviderType;

import com.facebook.AccessToken;
import com.ixtedex.master.login.auth.model.AuthInfoWrapper;

public class ProviderFactory {

    /**
     * Every call returns a fresh object and never null, so callers can run lifecycle methods
     * without checks, as AuthManager.onCreate does. For example, create(ctx, 2, cb) gives a
     * GoogleProvider, while create(ctx, 3, cb) or create(null, 1, cb) gives the empty
     * implementation below.
     */
    public static LoginProvider create(Context context, int providerType, LoginCallback callback){
        if (context != null) {
            if (providerType == ProviderType.FACEBOOK_TYPE) {
                return new FacebookProvider(context, callback);
            }
            if (providerType == ProviderType.GOOGLE_TYPE) {
                return new GoogleProvider(context, callback);
            }
        }
        // no-op provider for a missing context or an unknown type
        return new LoginProvider() {
            @Override
            public void login(Activity activity) {

            }

            @Override
            public void login(Fragment fragment) {

            }

            @Override
            public void fetchUserInfo(AccessToken accessToken, AuthInfoWrapper authInfoWrapper) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onCreate() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void logout() {

            }
        };
    }
}
