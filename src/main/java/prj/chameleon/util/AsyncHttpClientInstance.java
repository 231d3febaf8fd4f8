/*
 * Holds a single AsyncHttpClient, made when the class loads, and forwards both kinds of POST to
 * it. One overload sends a raw entity with a content type and a context, the other sends form
 * parameters; responses reach the handler each caller passes.
 */
package prj.chameleon.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.HttpEntity;

/**
 * The one HTTP client the channel layer shares.
 */
public class AsyncHttpClientInstance {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void post(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface responseHandler) {
        client.post(context, url, entity, contentType, responseHandler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.post(url, params, responseHandler);
    }
}
