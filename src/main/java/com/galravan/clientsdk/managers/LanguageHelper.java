// Stands for the SDK's hidden strings, which are not decoded here: concat hands back the text it is
// given and nothing more, so the hidden part stays out, and code that needs a hidden value stops there.
// The int form hands back a non-zero key, as its callers take key*N%key.
package com.galravan.clientsdk.managers;

public class LanguageHelper {

    /**
     * index plays no part in the result. GalravanMobileSDK and its test pass the same arguments,
     * so they agree on the key.
     */
    public static String concat(int index, String text) {
        return text;
    }

    public static int concat() {
        return 1;
    }
}
