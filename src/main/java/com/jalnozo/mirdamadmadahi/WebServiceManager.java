/*
 * Fetches a URL's body off the main thread and hands the text back to whichever owner created this
 * task. The chosen constructor sets type, and onPostExecute uses it to route the result. An
 * activity gets a non-empty flag plus the body, while a service gets the body alone. Any exception
 * or non-2xx status yields an empty string.
 */
package com.jalnozo.mirdamadmadahi;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebServiceManager extends AsyncTask<String, Void, String> {

    String TAG = "WebServiceManager";
    /**
     * These values record which constructor ran; only the matching owner field is set, and the
     * other stays null.
     */
    final int ACTIVITY = 1, SERVICE = 2;
    int type;
    MainActivity mainActivity;
    ServiceManager service;

    public WebServiceManager(MainActivity activity) {
        mainActivity = activity;
        type = ACTIVITY;
    }
    public WebServiceManager(ServiceManager service) {
        this.service = service;
        type = SERVICE;
    }

    @Override
    protected String doInBackground(String... parameters) {
        // Only the first parameter is read, so execute must be given at least one URL.
        String url = parameters[0];
        return sendHttpRequest(url);
    }

    @Override
    protected void onPostExecute(String jsonResult) {
        super.onPostExecute(jsonResult);

        if (type == ACTIVITY)
            mainActivity.getActivityResult(hasResult(jsonResult), jsonResult);
        else
            service.refreshView(jsonResult);

    }

    private String sendHttpRequest(String url) {
        // The empty string is the value returned when any step below throws.
        String jsonResult = "";
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Connection", "close")
                    .build();

            Response response = client.newCall(request).execute();
            // A non-2xx status closes the response and throws, so the catch returns the empty
            // fallback.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            }
            jsonResult = response.body().string();

        } catch (Exception ex) {
            ex.getMessage();
        }
        return jsonResult;
    }

    private boolean hasResult(String jsonResult) {
        boolean result = false;
        try {
            // An empty body, which also covers every failed request, gives false.
            result = !jsonResult.equals("");
        } catch (Exception ex) {
            ex.getMessage();
        }
        return result;
    }

}
