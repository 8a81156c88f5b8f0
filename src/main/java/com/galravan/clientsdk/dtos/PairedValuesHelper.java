// Stands for the SDK's hidden strings, which are not decoded here: valueOf hands back the text it is
// given and nothing more, so the hidden part stays out, and code that needs a hidden value stops there.
// The int form hands back a non-zero key, as its callers take key*N%key.
package com.galravan.clientsdk.dtos;

public class PairedValuesHelper {

    /**
     * index plays no part in the result. GalravanMobileSDK and its test pass the same arguments,
     * so they agree on the key.
     */
    public static String valueOf(String text, int index) {
        return text;
    }

    public static int valueOf() {
        return 1;
    }
}
