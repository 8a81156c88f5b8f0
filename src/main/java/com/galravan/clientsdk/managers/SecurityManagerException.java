/*
 * Unchecked exception with no state of its own; throwing needs no throws clause.
 */
package com.galravan.clientsdk.managers;

public class SecurityManagerException
        extends RuntimeException
{
}
