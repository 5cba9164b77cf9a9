/*
 * Stand-in for the async HTTP library's request handle, under its obfuscated names.
 */
package com.b.a.a;

import java.lang.ref.WeakReference;

public class d {
    public final WeakReference<b> a;

    public d(b request) {
        this.a = new WeakReference<>(request);
    }
}
