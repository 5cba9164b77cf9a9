/*
 * Drives MainActivity with Robolectric and checks which companion app or store page gets started
 * and how the shared ConfirmDialog is set up. A companion counts as installed only after install()
 * has registered it with the shadow package manager. launched() clears the splash's start, so
 * getNextStartedActivity returns what the action under test started. Several tests change
 * themeInfo after launch to choose which companion is missing.
 */
package com.sydarex.emoji.keyboard.theme.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.sydarex.emoji.keyboard.theme.R;
import com.sydarex.emoji.keyboard.theme.utils.ThemeUtils;
import com.sydarex.emoji.keyboard.theme.views.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** The apply button, the confirm dialog, the store links, back, the notification launch and permissions. */
@RunWith(RobolectricTestRunner.class)
public class ApplyThemeTest {
    /**
     * These are the package names the launched activity looks for before any server answer; the
     * tests install them to mark a companion as present.
     */
    private static final String KEYBOARD = "emoji.keyboard.emoticonkeyboard";
    private static final String MESSAGE = "com.link.messages.sms";
    private static final String CALLER_ID = "caller.id.phone.number.block";

    private static void install(String... packageNames) {
        for (String packageName : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            // Registering the package lets getPackageInfo find it, so
            // ThemeUtils.isPackageInstalled returns true for this name.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** The launch, with the splash's start taken off the list of started activities. */
    private static ShadowActivity launched(MainActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        shadow.clearNextStartedActivities();
        return shadow;
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    private static int imageOf(ConfirmDialog dialog) {
        // A Drawable can't be compared with a resource id, so this reads the id the shadow
        // recorded when the image was loaded.
        return shadowOf(dialog.imageView.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void applyWithAllCompanionsLaunchesTheFirstOne() {
        // The local type is KM, so once keyboard and message are both present no dialog is needed,
        // and the first letter, K, picks the keyboard to open.
        install(KEYBOARD, MESSAGE);
        MainActivity activity = LaunchTest.launch();
        ShadowActivity shadow = launched(activity);
        activity.findViewById(R.id.active).performClick();

        Intent started = shadow.getNextStartedActivity();
        assertEquals(KEYBOARD, started.getComponent().getPackageName());
        assertEquals("emoji.keyboard.emoticonkeyboard.kbd.ThemeManagerNew", started.getComponent().getClassName());
        // The extra's value is this app's own package name.
        assertEquals(activity.getPackageName(), started.getStringExtra("emoji.keyboard.emoticonkeyboard.ApplyTheme"));
        // The dialog field stays null until a dialog is first needed, so null here shows that none
        // was ever built.
        assertNull(activity.confirmDialog);
    }

    @Test
    public void applyWithMessageMissingConfirmOpensItsStorePage() {
        // Only the keyboard is present, so for type KM the message companion is the first one
        // missing.
        install(KEYBOARD);
        MainActivity activity = LaunchTest.launch();
        ShadowActivity shadow = launched(activity);
        activity.findViewById(R.id.active).performClick();

        ConfirmDialog dialog = activity.confirmDialog;
        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.message_confirm_dialog_title), dialog.titleView.getText().toString());
        dialog.findViewById(R.id.confirm_dialog_confirm).performClick();

        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The referrer is percent-encoded inside the link: %3D stands for = and %26 for &, with
        // this package name as utm_source.
        assertEquals("market://details?id=" + MESSAGE + "&referrer=utm_source%3D" + activity.getPackageName() + "%26utm_medium%3Dcpc",
                store.getDataString());
        // Confirming also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogCancelLaunchesForActionOneAndOnlyClosesForActionZero() {
        install(KEYBOARD);
        MainActivity activity = LaunchTest.launch();
        ShadowActivity shadow = launched(activity);

        // The message is missing: action 1, and its cancel view launches the keyboard companion.
        activity.findViewById(R.id.active).performClick();
        activity.confirmDialog.cancelView.performClick();
        assertEquals(KEYBOARD, shadow.getNextStartedActivity().getComponent().getPackageName());
        assertFalse(activity.confirmDialog.isShowing());

        // The keyboard's dialog is action 0: back on it cancels it, and nothing is started.
        activity.themeInfo.keyboard = "missing.keyboard";
        // The keyboard now comes first among the missing companions, so its dialog is set up again
        // with cancelAction 0.
        activity.findViewById(R.id.active).performClick();
        assertEquals(0, activity.confirmDialog.cancelAction);
        activity.confirmDialog.onBackPressed();
        // Dialog cancel listeners arrive as messages on the main looper, so it has to run before
        // their effects can be seen.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.confirmDialog.isShowing());
        assertNull(shadow.getNextStartedActivity());
        // Action 0 neither starts anything nor finishes the activity, unlike cancelling the back
        // dialog further down.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moreThemesOpensTheStoreSearch() {
        MainActivity activity = LaunchTest.launch();
        ShadowActivity shadow = launched(activity);
        activity.findViewById(R.id.promotion).performClick();

        Intent search = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("market://search?q=pub:Example Studio", search.getDataString());

        // Without a store app the click does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.promotion).performClick();
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void backWithCompanionMissingShowsExitDialogWhoseCancelLeaves() {
        install(KEYBOARD);
        MainActivity activity = LaunchTest.launch();
        // With the message companion missing, back shows a dialog instead of finishing.
        activity.onBackPressed();

        ConfirmDialog dialog = activity.confirmDialog;
        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.message_confirm_dialog_back_description), dialog.descriptionView.getText().toString());
        assertEquals(R.drawable.dialog_image_exit, imageOf(dialog));
        assertFalse(activity.isFinishing());

        // Cancelling this back dialog (action 2, as the last test shows) finishes the activity.
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesWithAllCompanionsOrWithoutNetwork() {
        install(KEYBOARD, MESSAGE);
        MainActivity activity = LaunchTest.launch();
        // With every companion present, back finishes at once and no dialog is built.
        activity.onBackPressed();
        assertNull(activity.confirmDialog);
        assertTrue(activity.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isNetworkAvailable false, and back then finishes even though
        // a companion is missing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = LaunchTest.launch();
        // This is set after launch, so the missing message is the only thing that could bring up a
        // dialog.
        activity.themeInfo.message = "missing.message";
        activity.onBackPressed();
        assertNull(activity.confirmDialog);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageNotificationLaunchSkipsSplashAndShowsMessageDialogAgainOnResume() {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("from_message_notification", true)
                .putExtra("intent_extras_boot_completed", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        // The notification extras skip the splash, so no activity is started for result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ConfirmDialog dialog = activity.confirmDialog;
        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.message_confirm_dialog_title), dialog.titleView.getText().toString());
        dialog.dismiss();
        // A pause and resume brings the dismissed message dialog back.
        controller.pause().resume();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void resultForTheFirstPermissionAsksForTheWholeListAgainWhileAPromptCanShow() {
        MainActivity activity = LaunchTest.launch();
        ShadowActivity shadow = shadowOf(activity);
        String first = ThemeUtils.PERMISSIONS[0];
        String second = ThemeUtils.PERMISSIONS[1];
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;

        // A result that names only the second permission brings no new request.
        activity.onRequestPermissionsResult(1, new String[]{second}, new int[]{denied});
        assertNull(shadow.getLastRequestedPermission());
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());

        // All granted, or the first denied for good: no prompt can show, so no request repeats.
        activity.onRequestPermissionsResult(1, new String[]{first, second}, new int[]{granted, granted});
        activity.onRequestPermissionsResult(1, new String[]{first, second}, new int[]{denied, denied});
        assertNull(shadow.getLastRequestedPermission());

        // Once any listed permission has a rationale flag, a new prompt can show, and the whole
        // PERMISSIONS array is requested again, whichever entry was denied.
        packageManager.setShouldShowRequestPermissionRationale(second, true);
        activity.onRequestPermissionsResult(1, new String[]{first, second}, new int[]{granted, denied});
        ShadowActivity.PermissionsRequest afterGranted = shadow.getLastRequestedPermission();
        assertArrayEquals(ThemeUtils.PERMISSIONS, afterGranted.requestedPermissions);

        packageManager.setShouldShowRequestPermissionRationale(second, false);
        packageManager.setShouldShowRequestPermissionRationale(first, true);
        activity.onRequestPermissionsResult(1, new String[]{first, second}, new int[]{denied, granted});
        ShadowActivity.PermissionsRequest afterDenied = shadow.getLastRequestedPermission();
        // A new request object shows that a second request was made, rather than the earlier one
        // being read again.
        assertTrue(afterDenied != afterGranted);
        assertArrayEquals(ThemeUtils.PERMISSIONS, afterDenied.requestedPermissions);
    }

    @Test
    public void threeLetterTypeOrderDecidesWhichMissingCompanionComesFirst() {
        install(KEYBOARD);
        MainActivity activity = LaunchTest.launch();
        // With only K installed, the order of the letters decides: KCM asks for the caller id
        // first, while KMC asks for the message.
        activity.themeInfo.type = "KCM";
        activity.findViewById(R.id.active).performClick();
        assertEquals(text(R.string.caller_id_confirm_dialog_title), activity.confirmDialog.titleView.getText().toString());

        activity.themeInfo.type = "KMC";
        activity.findViewById(R.id.active).performClick();
        assertEquals(text(R.string.message_confirm_dialog_title), activity.confirmDialog.titleView.getText().toString());
    }

    @Test
    public void reusedDialogShowsTheNewTitleTextAndImage() {
        MainActivity activity = LaunchTest.launch();
        // Nothing is installed, so type KM asks for the keyboard first, with the publicity
        // picture.
        activity.findViewById(R.id.active).performClick();
        ConfirmDialog dialog = activity.confirmDialog;
        assertEquals(text(R.string.keyboard_confirm_dialog_title), dialog.titleView.getText().toString());
        assertEquals(R.drawable.publicity_picture, imageOf(dialog));
        dialog.dismiss();

        install(KEYBOARD);
        // Back with the message missing reuses the same dialog and rewrites its title,
        // description, image and cancelAction, which becomes 2.
        activity.onBackPressed();
        assertSame(dialog, activity.confirmDialog);
        assertEquals(text(R.string.message_confirm_dialog_title), dialog.titleView.getText().toString());
        assertEquals(text(R.string.message_confirm_dialog_back_description), dialog.descriptionView.getText().toString());
        assertEquals(R.drawable.dialog_image_exit, imageOf(dialog));
        assertEquals(2, dialog.cancelAction);
    }
}
