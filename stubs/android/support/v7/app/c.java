/*
 * Stand-in for the support library's activity base, under the obfuscated name the app calls.
 * f() is its delegate, whose a(Toolbar) makes the toolbar the action bar; the framework's
 * Activity#setActionBar does that work.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class c extends Activity {
    public c f() {
        return this;
    }

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
