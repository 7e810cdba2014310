package app.social.sdk.auth.session;

/**
 * The process's sign-in session; it exists once the class is loaded, so the login page's Google
 * button is live.
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }
}
