/*
 * Stand-in for the async HTTP library's response handler interface, under its obfuscated names.
 */
package com.b.a.a;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public interface e {
    // true when the handler answers on the calling thread (it was made without a Looper)
    boolean a();

    void a(Header[] requestHeaders);

    void a(URI requestUri);

    // the response of the request, handed on from the thread that ran it
    void a(HttpResponse response);
}
