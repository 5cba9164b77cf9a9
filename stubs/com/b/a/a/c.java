/*
 * Stand-in for the async HTTP library's response handler base, under its obfuscated names. Made on
 * a thread with a Looper, it delivers the body of a 2xx answer to a(byte[]) on that Looper; a
 * failure or another status is logged and not delivered.
 */
package com.b.a.a;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public abstract class c implements e {
    private static final String TAG = "AsyncHttpResponseHandler";

    private final Looper looper = Looper.myLooper();
    private Header[] requestHeaders;
    private URI requestUri;

    public abstract void a(byte[] responseBody);

    @Override
    public boolean a() {
        return looper == null;
    }

    @Override
    public void a(Header[] requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    @Override
    public void a(URI requestUri) {
        this.requestUri = requestUri;
    }

    @Override
    public void a(HttpResponse response) {
        int status = response.getStatusLine().getStatusCode();
        final byte[] body;
        try {
            body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
        } catch (IOException exception) {
            Log.w(TAG, "Reading the answer from " + requestUri + " failed", exception);
            return;
        }
        // Only logged; the library hands a non-2xx answer to onFailure.
        if (status < 200 || status >= 300) {
            Log.w(TAG, "Status " + status + " from " + requestUri + ", request headers " + Arrays.toString(requestHeaders));
        } else if (looper == null) {
            a(body);
        } else {
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    a(body);
                }
            });
        }
    }
}
