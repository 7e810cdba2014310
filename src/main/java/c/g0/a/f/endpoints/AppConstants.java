/*
 * Shared preference name, storage keys, dot-prefixed cookie domains and a 0/1 flag pair, all
 * compile-time constants.
 */
package c.g0.a.f.endpoints;

public interface AppConstants {

    String userPrefsName = "WuKongTv_User";

    String cookieDomainMain = ".videoapp.example";

    String cookieDomainAccount = ".portal.example";

    String cookieDomainPay = ".portalpay.example";

    String phoneNumberKey = "phoneNumber";

    String smsCheckCodeKey = "smsCheckCode";

    int flagOff = 0;

    int flagOn = 1;
}
