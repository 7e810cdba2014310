/*
 * Common contract for sign-in providers: start sign-in from an Activity or Fragment, receive
 * activity results, follow create and destroy, fetch user info, and log out.
 */
package app.login.spi;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.facebook.AccessToken;
import com.ixtedex.master.login.auth.model.AuthInfoWrapper;

public interface LoginProvider {

    void login(Activity activity);

    void login(Fragment fragment);

    void fetchUserInfo(AccessToken accessToken, AuthInfoWrapper authInfoWrapper);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate();

    void onDestroy();

    void logout();
}
