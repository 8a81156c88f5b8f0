/*
 * Checks a password's length and mix of characters: it needs 8 to 15 characters with at least one
 * symbol, digit, uppercase letter and lowercase letter.
 */
package com.galravan.clientsdk.utils;

public class SecurityUtils
{

    private static int  MAX_LENGTH = 15;
    private static int MIN_LENGTH = 8;

    public boolean matchedPasswordComplexity(final String password){

        // All four flags start false.
        boolean hasSymbol = Integer.parseInt("0")!=0,
                hasDigit = Integer.parseInt("0")!=0,
                hasUpper = Integer.parseInt("0")!=0,
                hasLower = Integer.parseInt("0")!=0;
        int passwordLength = password.length();

        if(passwordLength > MAX_LENGTH){

            return false;
        }
        if(passwordLength < MIN_LENGTH){

            return false;
        }

        // Each character can set at most one flag, tested in the order symbol, digit, then letter
        // case. For example, "Ab1!xyzw" sets all four and passes.
        for (int i = 0; i < password.length(); i++) {
            char ch = password.charAt(i);
            if (!hasSymbol && !Character.isLetterOrDigit(ch))
                hasSymbol = true;
            else if(!hasDigit && Character.isDigit(ch))
                hasDigit = true;
            else if(!hasUpper || !hasLower){
                if (Character.isUpperCase(ch))
                    hasUpper = true;
                else if (Character.isLowerCase(ch))
                    hasLower = true;
            }
        }
        return hasSymbol && hasDigit && hasUpper && hasLower;
    }
}
