/*
 * Runs as an AsyncTask that also implements TaskCaller, so callers start it through call. The
 * background step returns null and the pre and post hooks only defer to AsyncTask, so no result
 * reaches the caller.
 */
package com.galravan.clientsdk.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.galravan.clientsdk.utils.TaskCaller;

public class GetMiscInfoAsyncTask extends AsyncTask<Object, Void, Object>
        implements TaskCaller
{

    /**
     * The context argument is accepted but not stored.
     */
    public GetMiscInfoAsyncTask(final Context context) {
    }

    @Override
    public void call(Object context) {
        try {

            // executeOnExecutor exists only from API 11, so older devices fall back to execute,
            // which queues the task the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                executeOnExecutor(SERIAL_EXECUTOR);
            else
                execute();

        } catch (GetMiscInfoAsyncTaskException e) { }
    }

    @Override
    public Object doInBackground(Object[] objects) {
        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Object result) {
        try {
            super.onPostExecute(result);

        } catch (GetMiscInfoAsyncTaskException e) { }
    }
}
