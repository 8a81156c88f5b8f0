package com.galravan.clientsdk.utils;

/**
 * TaskCaller interface is used to call AsyncTask derived class.
 */
public interface TaskCaller
{
    /**
     * call a AsyncTask derived class.
     */
    void call(Object context);
}
