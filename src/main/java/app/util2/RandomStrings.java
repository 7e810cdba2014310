/*
 * Builds random strings from the 62 ASCII letters and digits, twenty characters by default; a
 * count of zero or less appends nothing.
 */
package app.util2;

import java.util.Random;

public class RandomStrings {

    public static String randomString() {
        return randomString(20);
    }

    public static String randomString(int count) {
        Random rand = new Random();
        StringBuffer sb = new StringBuffer();

        String keys = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

        for (int i = 0; i < count; i++) {
            sb.append(keys.charAt(rand.nextInt(keys.length())));
        }

        return sb.toString();
    }
}
