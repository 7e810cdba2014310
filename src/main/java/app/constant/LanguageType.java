/*
 * Integer codes saved as the user's language choice; zero follows the system.
 */
package app.constant;

public interface LanguageType {

    int FOLLOW_SYSTEM = 0;
    int CHINESE = 1;
    int ENGLISH = 2;
    int SPANISH = 3;
    int PORTUGUESE = 4;
}
