/*
 * Plain JUnit checks of the password complexity rule and the hex encoder; no Android runtime is
 * involved.
 */
package com.galravan.clientsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void passwordComplexityNeedsItsLengthAndAllFourKindsOfCharacter() {
        SecurityUtils security = new SecurityUtils();
        // Lengths 8 and 15 pass while 7 and 16 fail, which bounds the accepted length to 8 through
        // 15.
        assertTrue(security.matchedPasswordComplexity("Abcdef1!"));
        assertTrue(security.matchedPasswordComplexity("Abcdefghijkl1!x"));
        assertFalse(security.matchedPasswordComplexity("Abcde1!"));
        assertFalse(security.matchedPasswordComplexity("Abcdefghijklm1!x"));
        // Each of these four lacks one kind: symbol, digit, upper case, lower case.
        assertFalse(security.matchedPasswordComplexity("Abcdefg1"));
        assertFalse(security.matchedPasswordComplexity("Abcdefg!"));
        assertFalse(security.matchedPasswordComplexity("abcdef1!"));
        assertFalse(security.matchedPasswordComplexity("ABCDEF1!"));
        // A second digit or symbol is no lower-case letter
        assertFalse(security.matchedPasswordComplexity("ABCDEF11!"));
        assertFalse(security.matchedPasswordComplexity("ABCDEF1!!"));
    }

    @Test
    public void bytesToHexWritesUpperCaseHex() {
        // Each byte becomes two upper-case digits, and the negative byte 0xFF becomes FF with no
        // sign.
        assertEquals("10AB7FFF", NetworkUtils.bytesToHex(new byte[] {0x10, (byte) 0xAB, 0x7F, (byte) 0xFF}));
    }
}
