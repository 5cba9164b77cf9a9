/*
 * Stand-in for the async HTTP library's request, under its obfuscated names: run on the client's
 * executor, it executes the request and, unless cancelled, hands the response to its handler.
 */
package com.b.a.a;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

public class b implements Runnable {
    private static final String TAG = "AsyncHttpRequest";

    public final HttpUriRequest a;
    // cancelled
    public volatile boolean b;
    private final AbstractHttpClient client;
    private final HttpContext context;
    private volatile e handler;

    public b(AbstractHttpClient client, HttpContext context, HttpUriRequest request, e handler) {
        this.client = client;
        this.context = context;
        this.a = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (b) {
            return;
        }
        try {
            HttpResponse response = client.execute(a, context);
            e responseHandler = handler;
            if (!b && responseHandler != null) {
                responseHandler.a(response);
            }
        } catch (IOException exception) {
            if (!b) {
                Log.w(TAG, "Request to " + a.getURI() + " failed", exception);
            }
        }
    }

    // Finishes a cancelled request: its handler is let go, so nothing is delivered.
    public void a() {
        if (b) {
            handler = null;
        }
    }
}
