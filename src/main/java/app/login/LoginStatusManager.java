/*
 * Fans login events out to every registered LoginStatusListener while being a LoginStatusListener
 * itself, so a single object can be handed to an event source and relay each call. Listeners live
 * in a lazily created HashSet, so registering the same object twice keeps one entry. Every method
 * locks this instance, which serializes registration against notification. registerListener also
 * replays the current login state to a newcomer.
 */
package app.login;

import common.log.Logger2;

import com.ixtedex.master.login.user.User;

import java.util.HashSet;
import java.util.Set;

public class LoginStatusManager implements LoginStatusListener {

    private final String TAG = "GlobalLoginStatus";
    private static volatile LoginStatusManager INSTANCE;

    /**
     * Null until the first addListener call, so every reader checks for null.
     */
    private Set<LoginStatusListener> listeners;

    public static LoginStatusManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LoginStatusManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LoginStatusManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Rejects null. Returns true even when sub was already present, so a repeated registerListener
     * call replays the state again.
     */
    public synchronized boolean addListener(LoginStatusListener sub) {
        if (sub == null) {
            return false;
        }

        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(sub);
        return true;
    }

    /**
     * Adds the listener, then tells it the state at once: onLoginSuccess if a user is logged in,
     * otherwise onGuestLoginSuccess in guest mode, and nothing if neither.
     */
    public synchronized void registerListener(LoginStatusListener sub) {
        boolean isSuccess = addListener(sub);
        if (isSuccess) {
            if (User.getInstance().isLogin() && sub != null) {
                sub.onLoginSuccess();
            } else if (User.getInstance().isGuestLogin() && sub != null) {
                sub.onGuestLoginSuccess();
            }
        }
    }

    /**
     * Does nothing for null, before any registration, or for a listener that is not in the set.
     */
    public synchronized void unregisterListener(LoginStatusListener sub) {
        if (sub == null || listeners == null) {
            return;
        }

        listeners.remove(sub);
    }

    @Override
    public synchronized void onLogout() {
        Logger2.log(TAG, "logOut() called");
        if (listeners != null) {
            // Callbacks run while this monitor is held. Because the lock is reentrant, a listener
            // may register or unregister from inside a callback, so the loop walks a copy of
            // the set.
            for (LoginStatusListener sub : new HashSet<>(listeners)) {
                if (sub != null) {
                    sub.onLogout();
                }
            }
        }
    }

    @Override
    public synchronized void onClickLogin(int type) {
        Logger2.log(TAG, "onClickLogin() called");
        if (listeners != null) {
            // Iterates a copy for the same reason as onLogout.
            for (LoginStatusListener sub : new HashSet<>(listeners)) {
                if (sub != null) {
                    sub.onClickLogin(type);
                }
            }
        }
    }

    @Override
    public synchronized void onGuestLoginSuccess() {
        Logger2.log(TAG, "guestLoginSuccess() called");
        if (listeners != null) {
            // Iterates a copy for the same reason as onLogout.
            for (LoginStatusListener sub : new HashSet<>(listeners)) {
                if (sub != null) {
                    sub.onGuestLoginSuccess();
                }
            }
        }
    }

    @Override
    public synchronized void onLoginSuccess() {
        Logger2.log(TAG, "loginSuccess() called");
        if (listeners != null) {
            // Iterates a copy for the same reason as onLogout.
            for (LoginStatusListener sub : new HashSet<>(listeners)) {
                if (sub != null) {
                    sub.onLoginSuccess();
                }
            }
        }
    }
}
