// Stand-in for the UDB auth SDK (com.yy.udbauth): password encoding, as AuthUtils.
package com.yy.udbauth;

public class PasswordHelper {

    public static String encode(String password) {
        return AuthUtils.encodePassword(password);
    }
}
