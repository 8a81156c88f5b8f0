/*
 * Unchecked exception adding no fields or constructors; it needs no throws declaration.
 */
package com.galravan.clientsdk.utils;

public class NumericUtilsException
        extends RuntimeException
{
}
