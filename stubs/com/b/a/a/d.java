package com.b.a.a;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the async HTTP library's request handle, under its obfuscated names.
 */
public class d {
    public final WeakReference<b> a;

    public d(b request) {
        this.a = new WeakReference<>(request);
    }
}
