/*
 * Unchecked exception type that declares no members beyond RuntimeException.
 */
package com.galravan.clientsdk.utils;

public class SecurityUtilsException
        extends RuntimeException
{
}
