/*
 * Sends a request string by HTTP POST to one of the two endpoints built by
 * IDTPConstants.getPIMURL. The call runs on an AsyncTask background thread while the calling
 * thread blocks until it returns. callM1 uses the first URL and callM2 the second; otherwise the
 * two methods are identical. Any failure, inside the task or while waiting for it, comes back as
 * an empty string instead of an exception, so an empty result stands for both failure and an empty
 * reply.
 */
package com.raldanix.cellfin.idtpservice;

import android.os.AsyncTask;

import com.galravan.clientsdk.communicators.ICommunicator;
import com.raldanix.cellfin.idtputil.IDTPConstants;
import com.raldanix.cellfin.idtputil.ServiceManager;

import java.io.Serializable;
import java.util.concurrent.ExecutionException;

/**
 * Communicator implementation for any type of communication request
 */

public class IDTPCommunicator implements ICommunicator, Serializable{

    @Override
    public String callM1(String request) {
        // res stays "" if get() throws ExecutionException or InterruptedException.
        String res = "";
        final String req = request;
        try {
            AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
                String pimUrl, request;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // onPreExecute runs on the calling thread before doInBackground starts, so
                    // request already holds the caller's string when the POST is made.
                    request = req;
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    String response = "";
                    try {
                        // Index 0 is the GetMiscInfo1 URL. The list is rebuilt on every call, so
                        // it picks up whatever PIM_URL and TOKEN hold at that moment.
                        pimUrl = IDTPConstants.getPIMURL().get(0);
                        response = ServiceManager.CallPostService(pimUrl, request);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception from building the URL or from the POST becomes an empty
                        // response instead of reaching the caller.
                        response = "";
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                }
            }.execute();
            // get() blocks until doInBackground finishes and returns its value. The cast holds
            // because doInBackground always returns a String.
            res = (String) task.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public String callM2(String request) {
        String res = "";
        final String req = request;
        try {
            AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
                String pimUrl, request;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    request = req;
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    String response = "";
                    try {
                        // Index 1 is the GetMiscInfo2 URL; all other steps match callM1.
                        pimUrl = IDTPConstants.getPIMURL().get(1);
                        response = ServiceManager.CallPostService(pimUrl, request);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = "";
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                }
            }.execute();
            res = (String) task.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return res;
    }
}
