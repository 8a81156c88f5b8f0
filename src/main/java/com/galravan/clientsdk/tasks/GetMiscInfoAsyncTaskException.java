/*
 * Unchecked exception with no state of its own; callers need no throws clause.
 */
package com.galravan.clientsdk.tasks;

public class GetMiscInfoAsyncTaskException
        extends RuntimeException
{
}
