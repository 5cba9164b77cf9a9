/*
 * Starts a local package-list server once for the class, in its own JVM, with port 443 and a temp
 * data file as arguments. Each test writes the answer into that file, launches MainActivity, then
 * polls the default shared preferences for what the activity stored. The server must be listening
 * before any test runs, and it is stopped and its file deleted only after every test has finished.
 */
package com.sydarex.emoji.keyboard.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import example.themes.PackageListServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The launch's request to the package-list server, answered by its stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PackageListTest {
    private static Path dataFile;
    private static Process server;

    /** The server runs in a JVM of its own: in this one, the sandbox's security provider stops the JDK's TLS server. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Each test overwrites this file with the answer the server should give.
        dataFile = Files.createTempFile("package_list", ".json");
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // target/classes is a relative path, so the working directory must hold the compiled
        // PackageListServer class.
        server = new ProcessBuilder(java, "-cp", "target/classes", PackageListServer.class.getName(), "443", dataFile.toString())
                .redirectErrorStream(true).start();
        // Its first line says that it listens.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // waitFor lets the server process end before its data file is deleted.
        server.destroy();
        server.waitFor();
        Files.delete(dataFile);
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the preferences hold a theme type or the time is up. */
    private static boolean awaitStoredType(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Idling the main looper lets any result posted back to it be handled, and the sleep gives
        // the request time between checks.
        while (!preferences().contains("pref_theme_type") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Checks once more, so a value stored just as time runs out still counts.
        return preferences().contains("pref_theme_type");
    }

    @Test
    public void answerIsStoredAndReadByTheNextLaunch() throws Exception {
        // The server answers with type KCM and its own caller-id name, which the assertions below
        // show are not stored.
        Files.writeString(dataFile, "{\"type\":\"KCM\",\"keyboard\":\"test.keyboard\",\"message\":\"test.message\",\"callerId\":\"test.caller\"}");
        LaunchTest.launch();
        assertTrue(awaitStoredType(10000));

        // The local two-letter type wins, and the caller id is always the fixed name.
        assertEquals("KM", preferences().getString("pref_theme_type", null));
        assertEquals("test.keyboard", preferences().getString("pref_keyboard_pkg_name", null));
        assertEquals("test.message", preferences().getString("pref_message_pkg_name", null));
        assertEquals("caller.id.phone.number.block", preferences().getString("pref_caller_id_pkg_name", null));

        // A fresh launch reads the stored names into themeInfo in place of the defaults.
        MainActivity next = LaunchTest.launch();
        assertEquals("test.keyboard", next.themeInfo.keyboard);
        assertEquals("test.message", next.themeInfo.message);
    }

    @Test
    public void answerThatIsNotJsonLeavesPreferences() throws Exception {
        Files.writeString(dataFile, "<html>not json</html>");
        LaunchTest.launch();
        // Text that isn't JSON leaves the preferences without a theme type for the whole 3
        // seconds.
        assertFalse(awaitStoredType(3000));
    }

    @Test
    public void withoutNetworkNoRequestIsSent() throws Exception {
        Files.writeString(dataFile, "{\"type\":\"KM\",\"keyboard\":\"test.keyboard\",\"message\":\"test.message\"}");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network makes isNetworkAvailable false, so nothing is stored and the default
        // keyboard name stays.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = LaunchTest.launch();
        assertFalse(awaitStoredType(3000));
        assertEquals("emoji.keyboard.emoticonkeyboard", activity.themeInfo.keyboard);
    }
}
