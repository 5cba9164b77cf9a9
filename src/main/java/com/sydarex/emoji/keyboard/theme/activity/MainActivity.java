/*
 * Runs the main screen of a theme app. It shows preview images in a pager, shows ads when the app
 * is not ad-free, and has buttons that either open another app's theme manager or first ask the
 * user to install that app. themeInfo holds the theme type and three target package names:
 * keyboard, message and caller id. It starts from shared preferences and may be replaced by
 * checkTheme when the package list requested in onCreate arrives; the click handler, onBackPressed
 * and the dialog listeners all read it. Each type constant sets which of the three packages are
 * checked and in what order, and the first missing one opens showConfirmDialog, whose
 * dialogCaseFrom value decides what closing the dialog does. Leaving goes through finishWithAd, so
 * a loaded interstitial can show before the activity goes away.
 */
package com.sydarex.emoji.keyboard.theme.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.n;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.b.a.a.c;
import com.b.a.a.d;
import com.b.a.a.e;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sydarex.emoji.keyboard.theme.R;
import com.sydarex.emoji.keyboard.theme.common.Constants.ThemeType;
import com.sydarex.emoji.keyboard.theme.promotion.entry.ThemeTypeInformation;
import com.sydarex.emoji.keyboard.theme.utils.LinkOpener;
import com.sydarex.emoji.keyboard.theme.utils.ThemeUtils;
import com.sydarex.emoji.keyboard.theme.views.CirclePageIndicator;
import com.sydarex.emoji.keyboard.theme.views.ConfirmDialog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Besides the screen itself, this activity receives permission results through
 * PermissionRequester.PermissionCallback, which onRequestPermissionsResult calls on it.
 */
public class MainActivity extends android.support.v7.app.c implements PermissionRequester.PermissionCallback {
    static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Holds this activity so anonymous and inner classes can pass it as a Context where their own
     * this would not do. It is set at the start of onCreate, before any listener that reads it can
     * fire.
     */
    MainActivity activity;
    /**
     * Current theme type and package names. It is filled from preferences in onCreate and may be
     * swapped for the server's object by checkTheme, so code reads the field at the moment it
     * needs it rather than keeping a copy.
     */
    ThemeTypeInformation themeInfo;

    private View promotionView;
    /**
     * One listener is shared by the install-or-apply button and the promotion view; it tells them
     * apart by view id.
     */
    private ClickListener clickListener = new ClickListener();

    private ViewPager previewPager;
    private RelativeLayout previewContainer;
    private CirclePageIndicator pageIndicator;
    private PageChangeListener pageChangeListener = new PageChangeListener();
    /**
     * Drawable names tried in this order, and the pager shows them in the same order, so preview_5
     * comes third. A name with no matching resource is dropped, not shown as a blank page.
     */
    private String[] previewNames = new String[]{
            "preview_1",
            "preview_2",
            "preview_5",
            "preview_3",
            "preview_4"
    };
    /**
     * Resource ids resolved from previewNames in onCreate. Its size is the pager's page count, and
     * onDestroy empties it.
     */
    private List<Integer> previewResIds = new ArrayList<>();
    private PreviewAdapter previewAdapter;

    /**
     * Looked up by the same id as bannerView, so it is the banner view itself. Only its visibility
     * is changed here, following the banner load result.
     */
    FrameLayout bannerContainer;
    private MoPubView bannerView;
    /**
     * Created and loaded only when the app is not ad-free, so it stays null otherwise;
     * finishWithAd and onDestroy both check for null.
     */
    private MoPubInterstitial interstitialAd;

    private com.b.a.a.a httpClient;
    /**
     * One dialog instance, built by the first showConfirmDialog call and reused with new text and
     * image afterwards. Its cancelAction field tells the listeners what closing the dialog should
     * do.
     */
    ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        f().a(toolbar);
        // Every toolbar menu click goes to menuItemClickListener, which consumes it without doing
        // anything else.
        toolbar.setOnMenuItemClickListener(menuItemClickListener);

        bannerContainer = findViewById(R.id.mopub_banner_view);

        Intent intent = getIntent();
        // A launch from a message notification skips the splash screen, and at the end of onCreate
        // it shows the message-app dialog instead.
        boolean isNotify = intent.getBooleanExtra("from_message_notification", false);
        if (!isNotify) {
            Intent loadingIntent = new Intent(this, SplashActivity.class);
            // Puts the splash screen on top of this one. startActivityForResult returns at once,
            // so the rest of onCreate still builds this screen underneath it.
            startActivityForResult(loadingIntent, 0);
        }

        httpClient = new com.b.a.a.a();

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        themeInfo = new ThemeTypeInformation();
        // Each preference has a built-in default, so a first launch with no server answer still
        // has a type and three package names. The type's default is the theme_type string
        // resource, upper-cased to match the ThemeType constant names.
        themeInfo.type = shared.getString("pref_theme_type", getString(R.string.theme_type).toUpperCase());
        themeInfo.keyboard = shared.getString("pref_keyboard_pkg_name", "emoji.keyboard.emoticonkeyboard");
        themeInfo.message = shared.getString("pref_message_pkg_name", "com.link.messages.sms");
        themeInfo.callerId = shared.getString("pref_caller_id_pkg_name", "caller.id.phone.number.block");
        // The package list is requested only when ThemeUtils reports a network. Offline, the
        // preference values stay in use for this session.
        if (ThemeUtils.isNetworkAvailable(this)) {
            // Response callback. It runs when the body arrives, may replace themeInfo through
            // checkTheme, and rewrites the stored preferences for the next launch.
            e responseHandler = new c() {
                @Override
                public void a(byte[] responseBody) {
                    try {
                        // Parses the whole body, decoded with the platform default charset, as one
                        // ThemeTypeInformation. Malformed JSON raises JsonSyntaxException, which
                        // is caught below and leaves themeInfo and the preferences as they were.
                        ThemeTypeInformation information = new Gson().fromJson(
                                new String(responseBody),
                                new TypeToken<ThemeTypeInformation>() {}.getType()
                        );
                        // A null result skips both the merge and the preference writes.
                        if (information != null) {
                            checkTheme(information);
                            // An ad-free user is moved to type K unless the built-in type is
                            // already K. onCreate applies the same rule once setup ends, and this
                            // repeats it because checkTheme may have replaced themeInfo.
                            if ((ThemeType.valueOf(getString(R.string.theme_type).toUpperCase()) != ThemeType.K) && ThemeUtils.isAdFree(MainActivity.this)) {
                                themeInfo.type = ThemeType.K.name();
                            }
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                            // The type is taken from themeInfo after checkTheme and the override,
                            // while keyboard and message come straight from the response. Each put
                            // uses its own editor and is applied separately.
                            preferences.edit().putString("pref_theme_type", themeInfo.type).apply();
                            preferences.edit().putString("pref_keyboard_pkg_name", information.keyboard).apply();
                            preferences.edit().putString("pref_message_pkg_name", information.message).apply();
                            // The caller-id preference is written with the same fixed package that
                            // checkTheme assigns, whatever the server sent.
                            preferences.edit().putString("pref_caller_id_pkg_name", "caller.id.phone.number.block").apply();
                        }
                    } catch (IllegalArgumentException | JsonSyntaxException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            };
            // asynchronous GET of the theme package list
            HttpUriRequest request = new HttpGet(httpClient.f
                    ? "https://themes.example/theme_apply/package_list.php".replace(" ", "%20")
                    : "https://themes.example/theme_apply/package_list.php");
            // A handler whose a() returns true is refused before anything is sent. The exception
            // is not caught in onCreate, so it would end it.
            if (responseHandler.a()) {
                throw new IllegalArgumentException("Synchronous ResponseHandler used in AsyncHttpClient. You should create your response handler in a looper thread or use SyncHttpClient instead.");
            }
            // The handler gets the request's headers and URI before the request is wrapped and
            // passed on.
            responseHandler.a(request.getAllHeaders());
            responseHandler.a(request.getURI());
            // Wraps the request and the handler together with httpClient.a_4 and httpClient.b,
            // then passes the wrapper to httpClient.c.submit.
            com.b.a.a.b asyncRequest = new com.b.a.a.b(httpClient.a_4, httpClient.b, request, responseHandler);
            httpClient.c.submit(asyncRequest);
            new d(asyncRequest);
        }

        // Both clickable views route to clickListener, which branches on the id of the view that
        // was clicked.
        findViewById(R.id.active).setOnClickListener(clickListener);
        promotionView = findViewById(R.id.promotion);
        promotionView.setOnClickListener(clickListener);

        // Ads are set up only when the user is not ad-free; otherwise interstitialAd and
        // bannerView stay null.
        if (!ThemeUtils.isAdFree(this)) {
            // Loaded right away so it can be ready by the time the user leaves through
            // finishWithAd.
            interstitialAd = new MoPubInterstitial(this, getString(R.string.mopub_out_interstital_ad_id));
            interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    // Clicking the interstitial finishes this activity, as dismissing it does
                    // below, so the exit that finishWithAd began is completed either way.
                    MainActivity.this.finish();
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    MainActivity.this.finish();
                }
            });
            interstitialAd.load();

            bannerView = findViewById(R.id.mopub_banner_view);
            bannerView.setAdUnitId(getString(R.string.mopub_banner_ad_id));
            bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    // The container becomes visible only after a banner loads and is hidden again
                    // on failure, so no empty ad slot is left on screen.
                    bannerContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    Log.e("MoPub", "Banner error: " + errorCode.toString());
                    bannerContainer.setVisibility(View.GONE);
                }

                @Override
                public void onBannerClicked(MoPubView banner) {

                }

                @Override
                public void onBannerExpanded(MoPubView banner) {

                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {

                }
            });
            bannerView.loadAd();
        }

        // Resolves each preview name to a resource id in array order and keeps only non-zero ids.
        // If none resolve, the pager has zero pages.
        for (int i = 0; i < previewNames.length; i++) {
            int previewResId = ThemeUtils.getResourceId(this, previewNames[i]);
            if (previewResId != 0) {
                previewResIds.add(previewResId);
            }
        }
        previewPager = findViewById(R.id.preview_pager);
        // Keeps up to two pages on each side of the current one attached. With five previews,
        // sitting on the middle page keeps all five alive; on the first page, pages 0 to 2 are
        // kept.
        previewPager.setOffscreenPageLimit(2);
        // getDimension gives pixels as a float, and the cast to int drops any fraction.
        int pageMargin = (int) getResources().getDimension(R.dimen.layout_item_margin);
        previewPager.setPageMargin(pageMargin);
        previewAdapter = new PreviewAdapter();
        previewPager.setAdapter(previewAdapter);
        previewPager.setOnPageChangeListener(pageChangeListener);

        previewContainer = findViewById(R.id.preview_pager_container);
        // Touches anywhere on the container, including the strips beside the pager, are handed to
        // the pager so a swipe there still turns pages. The pager's return value tells the
        // container whether the touch was consumed.
        previewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return previewPager.dispatchTouchEvent(event);
            }
        });

        // The indicator is bound to the pager, so its dots follow the current page.
        pageIndicator = findViewById(R.id.circle_page_indicator);
        // The indicator gets the same change listener as the pager, because the listener set on
        // the pager above may be replaced when the indicator attaches.
        pageIndicator.setViewPager(previewPager);
        pageIndicator.setOnPageChangeListener(pageChangeListener);

        // Runs even when there is no network, so an ad-free user ends on type K unless the
        // built-in type is K already. The response callback may later reset themeInfo and apply
        // the same rule again.
        ThemeType type = ThemeType.valueOf(getString(R.string.theme_type).toUpperCase());
        if ((type != ThemeType.K) && ThemeUtils.isAdFree(this)) {
            themeInfo.type = ThemeType.K.name();
        }

        if (isNotify) {
            // The message-app dialog with case 0, so closing it only dismisses it.
            showConfirmDialog(1, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // When the launch intent carries the boot-completed extra, the existing confirmDialog is
        // shown again with the text, image and cancelAction it last had.
        boolean isBoot = intent.getBooleanExtra("intent_extras_boot_completed", false);
        if (isBoot) {
            confirmDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // cancel all pending requests
        for (List<d> handles : httpClient.d.values()) {
            if (handles != null) {
                for (d handle : handles) {
                    com.b.a.a.b request = handle.a.get();
                    if (request != null) {
                        request.b = true;
                        request.a.abort();
                        request.a();
                    }
                }
            }
        }
        // Clearing the map after the loop drops every handle it held, so a later onPause has
        // nothing left to walk.
        httpClient.d.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // type: 0 keyboard, 1 message, 2 caller id
    private void launchThemeManager(int type) {
        String pkg = null;
        String clz = null;
        String key = null;
        // Every branch sends this app's package name as the extra's value; only the target
        // package, class and key differ.
        String value = getPackageName();
        if (type == 0) {
            pkg = themeInfo.keyboard;
            clz = "emoji.keyboard.emoticonkeyboard.kbd.ThemeManagerNew";
            key = "emoji.keyboard.emoticonkeyboard.ApplyTheme";
        } else if (type == 1) {
            pkg = themeInfo.message;
            clz = "com.link.messages.sms.ui.settings.theme.ThemeManagerNew";
            key = "com.link.messages.sms.ApplyTheme";
        } else if (type == 2) {
            pkg = themeInfo.callerId;
            clz = "com.mavl.theme.ThemeManagerNew";
            key = "caller.id.phone.number.block.ApplyTheme";
        } else {
            pkg = themeInfo.keyboard;
            clz = "emoji.keyboard.emoticonkeyboard.kbd.ThemeManagerNew";
            key = "emoji.keyboard.emoticonkeyboard.ApplyTheme";
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(pkg, clz);
            // FLAG_ACTIVITY_NEW_TASK starts the target activity in its own task rather than in
            // this activity's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(key, value);
            startActivity(intent);
        } catch (Exception exception) {
            Log.d(TAG, exception.getMessage());
        }
    }

    // dialogCaseFrom: 0 just close, 1 apply the theme when closed, 2 leave the app when closed
    private void showConfirmDialog(int type, int dialogCaseFrom) {
        // type picks the app (1 message, 2 caller id, anything else keyboard) and, with it, the
        // title, text, image and store package. apkId is read from themeInfo at call time, so it
        // reflects any server update.
        String title = null;
        String detail = null;
        String cancel = getString(R.string.confirm_dialog_cancel);
        int resId = 0;
        String apkId = null;
        if (type == 1) {
            title = getString(R.string.message_confirm_dialog_title);
            detail = getString(R.string.message_confirm_dialog_description);
            resId = R.drawable.dialog_image;
            apkId = themeInfo.message;
        } else if (type == 2) {
            title = getString(R.string.caller_id_confirm_dialog_title);
            detail = getString(R.string.caller_id_confirm_dialog_description);
            resId = R.drawable.dialog_caller_id_img;
            apkId = themeInfo.callerId;
        } else {
            title = getString(R.string.keyboard_confirm_dialog_title);
            detail = getString(R.string.keyboard_confirm_dialog_description);
            resId = R.drawable.publicity_picture;
            apkId = themeInfo.keyboard;
        }

        // Case 2 is the exit path from onBackPressed. It keeps the same title but swaps in the
        // exit-specific text and image.
        if (dialogCaseFrom == 2) {
            if (type == 1) {
                detail = getString(R.string.message_confirm_dialog_back_description);
                resId = R.drawable.dialog_image_exit;
            } else if (type == 2) {
                detail = getString(R.string.caller_id_confirm_dialog_back_description);
                resId = R.drawable.dialog_caller_id_img_exit;
            } else {
                detail = getString(R.string.keyboard_confirm_dialog_back_description);
                resId = R.drawable.publicity_picture_exit;
            }
        }

        // The listeners are attached only when the dialog is first built. They read
        // confirmDialog.cancelAction when the event fires, which is why cancelAction is reassigned
        // on every call below.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this, title, detail, cancel, resId);
            confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // With case 1, the theme manager opens by type: M, MC, MK, MCK and MKC open
                    // the message manager; K, KM, KC, KCM and KMC the keyboard one; C, CK, CM, CKM
                    // and CMK the caller-id one. Case 0 only dismisses. Any other value dismisses
                    // and then leaves through finishWithAd.
                    if (confirmDialog.cancelAction == 1) {
                        ThemeType themeType = ThemeType.valueOf(themeInfo.type);
                        switch (themeType) {
                            case M:
                            case MC:
                            case MK:
                            case MCK:
                            case MKC:
                                launchThemeManager(1);
                                break;
                            case K:
                            case KM:
                            case KC:
                            case KCM:
                            case KMC:
                                launchThemeManager(0);
                                break;
                            case C:
                            case CK:
                            case CM:
                            case CKM:
                            case CMK:
                                launchThemeManager(2);
                                break;
                        }
                        confirmDialog.dismiss();
                    } else if (confirmDialog.cancelAction == 0) {
                        confirmDialog.dismiss();
                    } else {
                        confirmDialog.dismiss();
                        finishWithAd();
                    }
                }
            });
            confirmDialog.listener = new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    // Opens the store link built for the current call, then dismisses. This path
                    // ignores cancelAction, so nothing is applied and the activity stays.
                    LinkOpener.openLink(activity, confirmDialog.marketUrl);
                    confirmDialog.dismiss();
                }

                @Override
                public void onAction(int action) {
                    // Follows the same three cases as the cancel listener, but uses the action
                    // passed in rather than reading cancelAction.
                    if (action == 1) {
                        ThemeType themeType = ThemeType.valueOf(themeInfo.type);
                        switch (themeType) {
                            case M:
                            case MC:
                            case MK:
                            case MCK:
                            case MKC:
                                launchThemeManager(1);
                                break;
                            case K:
                            case KM:
                            case KC:
                            case KCM:
                            case KMC:
                                launchThemeManager(0);
                                break;
                            case C:
                            case CK:
                            case CM:
                            case CKM:
                            case CMK:
                                launchThemeManager(2);
                                break;
                        }
                        confirmDialog.dismiss();
                    } else if (action == 0) {
                        confirmDialog.dismiss();
                    } else {
                        confirmDialog.dismiss();
                        finishWithAd();
                    }
                }
            };
        } else {
            // On reuse, each text and the image is stored in its field and then pushed to its
            // view, because the constructor arguments took effect only the first time.
            confirmDialog.title = title;
            confirmDialog.titleView.setText(confirmDialog.title);
            confirmDialog.description = detail;
            confirmDialog.descriptionView.setText(confirmDialog.description);
            confirmDialog.cancelText = getString(R.string.confirm_dialog_cancel);
            confirmDialog.cancelView.setText(confirmDialog.cancelText);
            confirmDialog.imageResId = resId;
            confirmDialog.imageView.setImageResource(confirmDialog.imageResId);
        }

        // Set on every call, before show, so the cancel listener sees the case of the dialog that
        // is actually open.
        confirmDialog.cancelAction = dialogCaseFrom;

        StringBuffer marketUrl = new StringBuffer();
        marketUrl.append("market://details?id=").append(apkId).append("&referrer=");
        marketUrl.append("utm_source%3D").append(confirmDialog.context.getPackageName()).append("%26");
        marketUrl.append("utm_medium%3Dcpc");
        confirmDialog.marketUrl = marketUrl.toString();

        confirmDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the interstitial if it has loaded, then runs the base back action directly, which
     * bypasses this class's onBackPressed and its install checks. If the ad is not ready, the user
     * just goes back without one.
     */
    final void finishWithAd() {
        if (!ThemeUtils.isAdFree(this)) {
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.show();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With no network the user leaves at once, with no install checks and no interstitial.
        if (!ThemeUtils.isNetworkAvailable(this)) {
            super.onBackPressed();
        } else {
            // Checks the packages for the type in the same order as the click handler. The first
            // missing one opens its dialog in case 2 and returns, so the user stays on this
            // screen. themeInfo.type must be a ThemeType constant name, or valueOf throws
            // IllegalArgumentException.
            ThemeType type = ThemeType.valueOf(themeInfo.type);
            switch (type) {
                case K:
                    // keyboard     none
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                        showConfirmDialog(0, 2);
                        return;
                    }
                    break;
                case KC:
                    // keyboard     call
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                        showConfirmDialog(0, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.callerId)) {
                        showConfirmDialog(2, 2);
                        return;
                    }
                    break;
                case KM:
                    // keyboard     message
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                        showConfirmDialog(0, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.message)) {
                        showConfirmDialog(1, 2);
                        return;
                    }
                    break;
                case KCM:
                    // keyboard     call        message
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                        showConfirmDialog(0, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.callerId)) {
                        showConfirmDialog(2, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.message)) {
                        showConfirmDialog(1, 2);
                        return;
                    }
                    break;
                case KMC:
                    // keyboard        message     call
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                        showConfirmDialog(0, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.message)) {
                        showConfirmDialog(1, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.callerId)) {
                        showConfirmDialog(2, 2);
                        return;
                    }
                    break;
                case M:
                    // message      none
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.message)) {
                        showConfirmDialog(1, 2);
                        return;
                    }
                    break;
                case MC:
                    // message      call
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.message)) {
                        showConfirmDialog(1, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.callerId)) {
                        showConfirmDialog(2, 2);
                        return;
                    }
                    break;
                case MK:
                    // message      keyboard
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.message)) {
                        showConfirmDialog(1, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                        showConfirmDialog(0, 2);
                        return;
                    }
                    break;
                case MCK:
                    // message      call        keyboard
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.message)) {
                        showConfirmDialog(1, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.callerId)) {
                        showConfirmDialog(2, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                        showConfirmDialog(0, 2);
                        return;
                    }
                    break;
                case MKC:
                    // message      keyboard    call
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.message)) {
                        showConfirmDialog(1, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                        showConfirmDialog(0, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.callerId)) {
                        showConfirmDialog(2, 2);
                        return;
                    }
                    break;
                case C:
                    // call         none
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.callerId)) {
                        showConfirmDialog(2, 2);
                        return;
                    }
                    break;
                case CK:
                    // call         keyboard
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.callerId)) {
                        showConfirmDialog(2, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                        showConfirmDialog(0, 2);
                        return;
                    }
                    break;
                case CM:
                    // call         message
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.callerId)) {
                        showConfirmDialog(2, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.message)) {
                        showConfirmDialog(1, 2);
                        return;
                    }
                    break;
                case CKM:
                    // call         keyboard    message
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.callerId)) {
                        showConfirmDialog(2, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                        showConfirmDialog(0, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.message)) {
                        showConfirmDialog(1, 2);
                        return;
                    }
                    break;
                case CMK:
                    // call         message     keyboard
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.callerId)) {
                        showConfirmDialog(2, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.message)) {
                        showConfirmDialog(1, 2);
                        return;
                    }
                    if (!ThemeUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                        showConfirmDialog(0, 2);
                        return;
                    }
                    break;
            }
            // Reached only when no check above found a missing package.
            finishWithAd();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Ad objects are created only when the user is not ad-free, and the null checks also cover
        // setup that never ran.
        if (!ThemeUtils.isAdFree(this)) {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            if (bannerView != null) {
                bannerView.destroy();
            }
        }
        // Empties the preview id list before the base teardown runs.
        if (previewResIds != null && !previewResIds.isEmpty()) {
            previewResIds.clear();
        }
        super.onDestroy();
    }

    /**
     * Merges a server response into themeInfo, with rules chosen by the built-in type from the
     * theme_type resource. A null argument leaves everything unchanged.
     */
    private void checkTheme(ThemeTypeInformation information) {
        if (information != null) {
            try {
                ThemeType localType = ThemeType.valueOf(getString(R.string.theme_type).toUpperCase());
                // For these built-in types the server's object is adopted for its package names,
                // but the type is reset to the built-in one and the caller-id package to the fixed
                // value.
                switch (localType) {
                    case M:
                    case MK:
                    case MC:
                    case K:
                    case KM:
                    case KC:
                    case C:
                    case CK:
                    case CM:
                        themeInfo = information;
                        themeInfo.type = getString(R.string.theme_type).toUpperCase();
                        themeInfo.callerId = "caller.id.phone.number.block";
                        break;
                    // For the three-letter built-in types the server's type is also kept, but only
                    // after valueOf accepts it. A null server type leaves themeInfo as it was.
                    case MKC:
                    case MCK:
                    case KCM:
                    case KMC:
                    case CKM:
                    case CMK:
                        if (information.type != null) {
                            // throws IllegalArgumentException for an unknown type
                            ThemeType.valueOf(information.type);
                            themeInfo = information;
                            themeInfo.callerId = "caller.id.phone.number.block";
                        }
                        break;
                    default:
                        break;
                }
            } catch (IllegalArgumentException exception) {
                Log.w(TAG, "Get invalid theme type from server. " + information.toString());
                if (information.type != null) {
                    themeInfo = information;
                    themeInfo.type = getString(R.string.theme_type).toUpperCase();
                    themeInfo.callerId = "caller.id.phone.number.block";
                }
            }
        }
    }

    /**
     * Supplies the preview pages: one full-size ImageView per entry of previewResIds, scaled with
     * CENTER_INSIDE so an image is shrunk to fit but never cropped.
     */
    final class PreviewAdapter extends n {
        @Override
        public final int getCount() {
            return previewResIds.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Views are matched by identity, because instantiateItem returns the very ImageView it
            // added to the container.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A position at or past the list size produces no page and returns null.
            if (position >= getCount()) {
                return null;
            }
            ImageView view = new ImageView(activity);
            ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setImageResource(previewResIds.get(position));
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setLayoutParams(viewParams);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added; the object passed in is that view.
            container.removeView((View) object);
        }

        @Override
        public final int getItemPosition(Object object) {
            // position none: pages are always recreated
            return -2;
        }
    }

    /**
     * Handles the install-or-apply button and the promotion view. Both branches depend on the ids
     * set up in onCreate.
     */
    private final class ClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.active:
                    // Packages are checked in the type's order. The first missing one gets its
                    // dialog in case 0 (close only), a later missing one in case 1 (apply the
                    // theme when closed), and if none is missing the leading app's manager opens.
                    // Example: type KC with the keyboard installed but not the caller id gives
                    // showConfirmDialog(2, 1).
                    ThemeType themeType = ThemeType.valueOf(themeInfo.type);
                    switch (themeType) {
                        case K:
                            // keyboard     none
                            if (ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                launchThemeManager(0);
                            } else {
                                showConfirmDialog(0, 0);
                            }
                            break;
                        case KC:
                            // keyboard     call
                            if (!ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                showConfirmDialog(0, 0);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.callerId)) {
                                showConfirmDialog(2, 1);
                            } else {
                                if (ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                    launchThemeManager(0);
                                }
                            }
                            break;
                        case KM:
                            // keyboard     message
                            if (!ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                showConfirmDialog(0, 0);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.message)) {
                                showConfirmDialog(1, 1);
                            } else {
                                if (ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                    launchThemeManager(0);
                                }
                            }
                            break;
                        case KCM:
                            // keyboard     call        message
                            if (!ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                showConfirmDialog(0, 0);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.callerId)) {
                                showConfirmDialog(2, 1);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.message)) {
                                showConfirmDialog(1, 1);
                            } else {
                                if (ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                    launchThemeManager(0);
                                }
                            }
                            break;
                        case KMC:
                            // keyboard        message     call
                            if (!ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                showConfirmDialog(0, 0);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.message)) {
                                showConfirmDialog(1, 1);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.callerId)) {
                                showConfirmDialog(2, 1);
                            } else {
                                if (ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                    launchThemeManager(0);
                                }
                            }
                            break;
                        case M:
                            // message      none
                            if (ThemeUtils.isPackageInstalled(activity, themeInfo.message)) {
                                launchThemeManager(1);
                            } else {
                                showConfirmDialog(1, 0);
                            }
                            break;
                        case MC:
                            // message      call
                            if (!ThemeUtils.isPackageInstalled(activity, themeInfo.message)) {
                                showConfirmDialog(1, 0);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.callerId)) {
                                showConfirmDialog(2, 1);
                            } else {
                                if (ThemeUtils.isPackageInstalled(activity, themeInfo.message)) {
                                    launchThemeManager(1);
                                }
                            }
                            break;
                        case MK:
                            // message      keyboard
                            if (!ThemeUtils.isPackageInstalled(activity, themeInfo.message)) {
                                showConfirmDialog(1, 0);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                showConfirmDialog(0, 1);
                            } else {
                                if (ThemeUtils.isPackageInstalled(activity, themeInfo.message)) {
                                    launchThemeManager(1);
                                }
                            }
                            break;
                        case MCK:
                            // message      call        keyboard
                            if (!ThemeUtils.isPackageInstalled(activity, themeInfo.message)) {
                                showConfirmDialog(1, 0);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.callerId)) {
                                showConfirmDialog(2, 1);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                showConfirmDialog(0, 1);
                            } else {
                                if (ThemeUtils.isPackageInstalled(activity, themeInfo.message)) {
                                    launchThemeManager(1);
                                }
                            }
                            break;
                        case MKC:
                            // message      keyboard    call
                            if (!ThemeUtils.isPackageInstalled(activity, themeInfo.message)) {
                                showConfirmDialog(1, 0);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                showConfirmDialog(0, 1);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.callerId)) {
                                showConfirmDialog(2, 1);
                            } else {
                                if (ThemeUtils.isPackageInstalled(activity, themeInfo.message)) {
                                    launchThemeManager(1);
                                }
                            }
                            break;
                        case C:
                            // call         none
                            if (ThemeUtils.isPackageInstalled(activity, themeInfo.callerId)) {
                                launchThemeManager(2);
                            } else {
                                showConfirmDialog(2, 0);
                            }
                            break;
                        case CK:
                            // call         keyboard
                            if (!ThemeUtils.isPackageInstalled(activity, themeInfo.callerId)) {
                                showConfirmDialog(2, 0);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                showConfirmDialog(0, 1);
                            } else {
                                if (ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                    launchThemeManager(2);
                                }
                            }
                            break;
                        case CM:
                            // call         message
                            if (!ThemeUtils.isPackageInstalled(activity, themeInfo.callerId)) {
                                showConfirmDialog(2, 0);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.message)) {
                                showConfirmDialog(1, 1);
                            } else {
                                if (ThemeUtils.isPackageInstalled(activity, themeInfo.callerId)) {
                                    launchThemeManager(2);
                                }
                            }
                            break;
                        case CKM:
                            // call         keyboard    message
                            if (!ThemeUtils.isPackageInstalled(activity, themeInfo.callerId)) {
                                showConfirmDialog(2, 0);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                showConfirmDialog(0, 1);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.message)) {
                                showConfirmDialog(1, 1);
                            } else {
                                if (ThemeUtils.isPackageInstalled(activity, themeInfo.callerId)) {
                                    launchThemeManager(2);
                                }
                            }
                            break;
                        case CMK:
                            // call         message     keyboard
                            if (!ThemeUtils.isPackageInstalled(activity, themeInfo.callerId)) {
                                showConfirmDialog(2, 0);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.message)) {
                                showConfirmDialog(1, 1);
                            } else if (!ThemeUtils.isPackageInstalled(activity, themeInfo.keyboard)) {
                                showConfirmDialog(0, 1);
                            } else {
                                if (ThemeUtils.isPackageInstalled(activity, themeInfo.callerId)) {
                                    launchThemeManager(2);
                                }
                            }
                            break;
                    }
                    break;
                case R.id.promotion:
                    // Opens a store search. If no app handles the market scheme,
                    // ActivityNotFoundException is caught and only printed.
                    Intent promotionIntent = new Intent(Intent.ACTION_VIEW);
                    promotionIntent.setData(Uri.parse("market://search?q=pub:Example Studio"));
                    try {
                        startActivity(promotionIntent);
                    } catch (ActivityNotFoundException exception) {
                        exception.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Every callback is empty; one instance is set on both the pager and the indicator.
     */
    private final class PageChangeListener implements ViewPager.f {
        @Override
        public void a(int position) {

        }

        @Override
        public final void a(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public final void b(int state) {

        }
    }

    /**
     * Reports every toolbar menu click as handled without acting on it.
     */
    private Toolbar.c menuItemClickListener = new Toolbar.c() {
        @Override
        public final boolean a(MenuItem item) {
            return true;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this activity receives the split results, and each receiver is type-checked before
        // its callbacks run.
        Object[] receivers = {this};
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Splits by index, pairing permissions[i] with grantResults[i]. Example: two permissions
        // with results granted and denied give one entry in each list, so both callbacks run,
        // granted first.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        for (Object receiver : receivers) {
            if (!granted.isEmpty() && receiver instanceof PermissionRequester.PermissionCallback) {
                ((PermissionRequester.PermissionCallback) receiver).onPermissionsGranted(granted);
            }
            if (!denied.isEmpty() && receiver instanceof PermissionRequester.PermissionCallback) {
                ((PermissionRequester.PermissionCallback) receiver).onPermissionsDenied(denied);
            }
        }
    }

    @Override
    public final void onPermissionsGranted(List<String> permissions) {
        // Only the first permission in ThemeUtils.PERMISSIONS starts a new request, only while a
        // prompt can still be shown, and that request asks for the whole list.
        if (permissions.contains(ThemeUtils.PERMISSIONS[0]) && PermissionRequester.canAskAgain(this, ThemeUtils.PERMISSIONS)) {
            PermissionRequester.requestPermissions(this, ThemeUtils.PERMISSIONS);
        }
    }

    @Override
    public final void onPermissionsDenied(List<String> permissions) {
        // A denial triggers the same re-request as a grant does, so the user is asked again until
        // canAskAgain returns false.
        if (permissions.contains(ThemeUtils.PERMISSIONS[0]) && PermissionRequester.canAskAgain(this, ThemeUtils.PERMISSIONS)) {
            PermissionRequester.requestPermissions(this, ThemeUtils.PERMISSIONS);
        }
    }
}
