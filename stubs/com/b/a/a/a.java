/*
 * Stand-in for the async HTTP library's client, under its obfuscated names. Its callers build
 * each request and run it as a b on the executor; Apache HttpClient does the HTTP work.
 */
package com.b.a.a;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class a {
    public final DefaultHttpClient a_4 = new DefaultHttpClient();
    public final HttpContext b = new BasicHttpContext();
    public final ExecutorService c = Executors.newCachedThreadPool();
    // the handles of the requests sent for each context, so that they can be cancelled together
    public final Map<Context, List<d>> d = new WeakHashMap<>();
    // whether spaces in a URL are encoded
    public boolean f = true;
}
