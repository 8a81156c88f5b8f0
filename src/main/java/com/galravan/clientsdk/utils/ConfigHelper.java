/*
 * getConfigValue returns null for every context and name it is given.
 */
package com.galravan.clientsdk.utils;

import android.content.Context;

public final class ConfigHelper
{
    private static final String TAG = "Helper";


    public static String getConfigValue(final Context context, final String name){

        return null;
    }

}
