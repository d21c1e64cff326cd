/*
 * Runs the main remote screen: it hosts the bottom-navigation fragments, turns button presses into
 * key codes or app links sent through the shared controller MyApplication.settingsManager, and
 * records voice input for the TV. onCreate sends the user to language or layout selection when
 * those are missing, and otherwise builds a themed UI from the stored RemoteLayout. onResume loads
 * the saved TV device from preferences, installs a listener on the controller and starts the
 * connection on a new thread. onPause swaps in a detached listener and closes the connection.
 * startVoiceRecording and stopVoiceRecording share isRecording, audioRecord and recordingThread,
 * and each undoes the other's state.
 */
package com.ixsavo;

import handlers.ErrorHandler;

import app.remote.core.ActivityResolver;

import tasks.VoiceDataTask;

import callbacks.DetachedListener;

import app.frames.AppDialogClickListener;
import app.frames.BackPressHandler;
import app.frames.CallbackDispatcher;
import app.frames.ConsentFormDismissedNoOp;
import app.frames.DismissDialogListener;
import app.frames.MainClickListener;
import app.frames.PinSaveListener;
import app.frames.RemoteController;
import app.frames.SwitchDelegate;
import app.frames.TvConnector;
import app.frames.VoiceCommandTask;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.ump.UserMessagingPlatform;
import com.ixsavo.fragments.RemoteFragment;
import com.ixsavo.fragments.SettingsFragment;
import com.ixsavo.helpers.AppPreferences;
import com.ixsavo.helpers.NetworkUtils;
import com.ixsavo.models.App;
import com.ixsavo.models.LayoutResources;
import com.ixsavo.models.PairedTvDeviceList;
import com.ixsavo.models.RemoteLayout;
import com.ixsavo.models.TvDevice;
import com.ixsavo.remote.Remotemessage;

import app.screens.AppsFragment;
import app.screens.AccentFragment;
import app.screens.AdFragment;

import iart.com.mymediation.MyMNative;
import iart.com.mymediation.nativeads.NativeAdBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Most fields are public because this instance is handed directly to listeners and tasks such as
 * MainClickListener, BackPressHandler and VoiceDataTask.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Bound to the main looper; onDestroy removes every pending callback and message posted to it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean isRecording = false;
    public boolean micPermissionGranted = false;
    public AudioRecord audioRecord;
    /**
     * The minimum buffer for 8000 Hz mono 16-bit PCM, doubled. startVoiceRecording doubles it
     * again, so the recorder gets four times the platform minimum.
     */
    public final int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
    public Thread recordingThread;
    /**
     * Keys are boxed navigation menu item ids and values are the fragments built for them. A fresh
     * map exists on every onCreate, so fragments are not shared across activity instances.
     */
    public HashMap fragmentCache = new HashMap<>();
    public Fragment currentFragment;
    /**
     * Filled in onResume from the "selected_tv_device" preference and cleared in onDestroy.
     * handleClick and launchApp treat a null device, a null id or remoteReady being false as "not
     * connected" and open TV selection.
     */
    public TvDevice tvDevice;
    public boolean remoteReady = false;
    /**
     * Rebuilt in each onResume and dropped in onPause. The commandSwitch branch of handleClick
     * does nothing while it is null.
     */
    public ActivityResolver activityResolver;
    public AccentFragment voiceFragment;
    /**
     * Set to true in onPause and back to false in onResume, but only when onResume gets past the
     * network check.
     */
    public boolean isPaused = false;
    /**
     * Both ads are destroyed before they are replaced in onResume and again in onDestroy.
     */
    public NativeAdBuilder bannerAd;
    public NativeAdBuilder exitDialogAd;
    public BackPressHandler backPressedCallback;
    public boolean frag;

    public final void prefs() {
    }

    /**
     * Lazily creates one fragment per navigation item and reuses it for later calls. For example,
     * the first call with navigation_apps builds an AppsFragment and caches it, and a second call
     * returns that same instance. An unknown id returns null and caches nothing.
     */
    public final Fragment getFragment(int itemId) {
        Fragment fragment = (Fragment) fragmentCache.get(itemId);
        if (fragment == null) {
        if (itemId == R.id.navigation_remote) {
            fragment = new RemoteFragment();
        } else if (itemId == R.id.navigation_apps) {
            fragment = new AppsFragment();
        } else if (itemId == R.id.navigation_tools) {
            fragment = new AdFragment();
        } else if (itemId == R.id.navigation_settings) {
            fragment = new SettingsFragment();
        }
        if (fragment != null) {
            fragmentCache.put(itemId, fragment);
        }
        }
        return fragment;
    }

    /**
     * Finishing this activity means MainActivity is created anew when it is started again, which
     * runs onCreate's layout check against whatever layout was chosen.
     */
    public final void openLayoutSelection() {
        Intent intent = new Intent(this, SelectLayoutActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * SINGLE_TOP reuses SelectTVActivity if it is already on top. This activity stays in the back
     * stack, so returning from selection calls onResume, which reloads the chosen device.
     */
    public final void openTvSelection() {
        Intent intent = new Intent(this, SelectTVActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.just_stay);
    }

    /**
     * Dispatches every button of the screen and its fragments. It always vibrates first. Commands
     * that stay on the phone are handled before the network check, so they work offline. Only
     * TV-bound buttons need a network and a ready device.
     */
    public final void handleClick(int button) {
        vibrate();
        // Tries both the Wi-Fi display and the cast settings screens, one after the other. If both
        // resolve, both are started and the cast screen ends up on top.
        if (button == R.id.commandSwitch) {
            if (activityResolver != null) {
                Intent wifiDisplay = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
                Intent castSettings = new Intent("android.settings.CAST_SETTINGS");
                // The resolver's target is this activity, as set in onResume.
                MainActivity host = (MainActivity) activityResolver.target;
                // A null result means no system activity handles the intent, so that screen is
                // skipped without an error.
                ResolveInfo wifiResolve = ActivityResolver.findSystemActivity(wifiDisplay, host);
                if (wifiResolve != null) {
                    ActivityInfo wifiInfo = wifiResolve.activityInfo;
                    Intent wifiExplicit = new Intent();
                    // Builds an explicit intent from the resolved package and class name.
                    // NEW_TASK|CLEAR_TOP opens it in its own task.
                    wifiExplicit.setClassName(wifiInfo.applicationInfo.packageName, wifiInfo.name);
                    wifiExplicit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        host.startActivity(wifiExplicit);
                    } catch (Exception e) {
                        try {
                            // Failures are reported through the ErrorHandler that onResume stored
                            // as the resolver payload.
                            ErrorHandler errorHandler = (ErrorHandler) activityResolver.payload;
                            e.getMessage();
                            errorHandler.handle();
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                }

                ResolveInfo castResolve = ActivityResolver.findSystemActivity(castSettings, host);
                if (castResolve != null) {
                    try {
                        ActivityInfo castInfo = castResolve.activityInfo;
                        Intent castExplicit = new Intent();
                        castExplicit.setClassName(castInfo.applicationInfo.packageName, castInfo.name);
                        castExplicit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            host.startActivity(castExplicit);
                        } catch (Exception e) {
                            ErrorHandler errorHandler = (ErrorHandler) activityResolver.payload;
                            e.getMessage();
                            errorHandler.handle();
                        }
                    } catch (Exception e) {
                        ErrorHandler errorHandler = (ErrorHandler) activityResolver.payload;
                        e.getMessage();
                        errorHandler.handle();
                    }
                }
            }
            return;
        }
        if (button == R.id.commandSetRemote) {
            openLayoutSelection();
            return;
        }
        if (button == R.id.askForRate) {
            // The page URL comes from a string resource and is handed to WebViewActivity under the
            // "extra_url" extra. The privacy button below uses the same pattern.
            String url = getString(R.string.titleAskForRate);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("extra_url", url);
            startActivity(intent);
            return;
        }
        if (button == R.id.privacy) {
            String url = getString(R.string.titlePrivacy);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("extra_url", url);
            startActivity(intent);
            return;
        }

        if (button == R.id.about) {
            // Opens the rating screen directly, with the same slide-up animation that
            // maybeRequestReview uses for it.
            Intent askIntent = new Intent(this, AskForRatingActivity.class);
            startActivity(askIntent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.just_stay);
            return;
        }
        if (button == R.id.managePrivacy) {
            // Shows the User Messaging Platform privacy options form for this activity.
            UserMessagingPlatform.showPrivacyOptionsForm(this, new ConsentFormDismissedNoOp());
            return;
        }
        if (button == R.id.commandMoreApps) {
            // Opens the URI from the moreApps resource with ACTION_VIEW, so whichever app handles
            // that URI shows it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.moreApps)));
            startActivity(intent);
            return;
        }
        if (button == R.id.commandManageNotifications) {
            Intent intent = new Intent(this, NotificationsSettingsActivity.class);
            startActivity(intent);
            return;
        }
        if (button == R.id.commandLanguage) {
            // This activity finishes after starting language selection. It is then rebuilt from
            // onCreate, which applies the stored language.
            Intent intent = new Intent(this, com.ixsavo.LanguageSelectionActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // Only TV-bound buttons reach this point. Offline, the title shows the disconnected text
        // and nothing is sent.
        if (!NetworkUtils.isConnected(getApplication())) {
            showNoNetworkDialog();

            TextView tvTitle = findViewById(R.id.tvTitle);

            tvTitle.setText(R.string.disconnectedTo);
            return;
        }
        // A tap on the title always opens TV selection, even while connected. Any button opens it
        // when no device is ready.
        if (tvDevice == null || tvDevice.getId() == null || !remoteReady || button == R.id.tvTitle) {
            openTvSelection();
        } else if (button == R.id.keyBack) {
            // Every key is sent as a single SHORT press and then counts toward the review prompt.
            // The D-pad and power branches below follow the same pattern.
            MyApplication.settingsManager.sendKey(Remotemessage.RemoteKeyCode.KEYCODE_BACK, Remotemessage.RemoteDirection.SHORT);
            maybeRequestReview();
        } else if (button == R.id.keyHome) {
            MyApplication.settingsManager.sendKey(Remotemessage.RemoteKeyCode.KEYCODE_HOME, Remotemessage.RemoteDirection.SHORT);
            maybeRequestReview();
        } else if (button == R.id.keyMute) {
            MyApplication.settingsManager.sendKey(Remotemessage.RemoteKeyCode.KEYCODE_VOLUME_MUTE, Remotemessage.RemoteDirection.SHORT);
            maybeRequestReview();
        } else if (button == R.id.keyVolUp) {
            MyApplication.settingsManager.sendKey(Remotemessage.RemoteKeyCode.KEYCODE_VOLUME_UP, Remotemessage.RemoteDirection.SHORT);
            maybeRequestReview();
        } else if (button == R.id.keyVolDown) {
            MyApplication.settingsManager.sendKey(Remotemessage.RemoteKeyCode.KEYCODE_VOLUME_DOWN, Remotemessage.RemoteDirection.SHORT);
            maybeRequestReview();
        } else if (button == R.id.commandPower) {
            MyApplication.settingsManager.sendKey(Remotemessage.RemoteKeyCode.KEYCODE_POWER, Remotemessage.RemoteDirection.SHORT);
            maybeRequestReview();
        } else if (button == R.id.pad_upleft) {
            MyApplication.settingsManager.sendKey(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_UP_LEFT, Remotemessage.RemoteDirection.SHORT);
            maybeRequestReview();
        } else if (button == R.id.pad_up) {
            MyApplication.settingsManager.sendKey(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_UP, Remotemessage.RemoteDirection.SHORT);
            maybeRequestReview();
        } else if (button == R.id.pad_upright) {
            MyApplication.settingsManager.sendKey(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_UP_RIGHT, Remotemessage.RemoteDirection.SHORT);
            maybeRequestReview();
        } else if (button == R.id.pad_left) {
            MyApplication.settingsManager.sendKey(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_LEFT, Remotemessage.RemoteDirection.SHORT);
            maybeRequestReview();
        } else if (button == R.id.pad_center) {
            MyApplication.settingsManager.sendKey(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_CENTER, Remotemessage.RemoteDirection.SHORT);
            maybeRequestReview();
        } else if (button == R.id.pad_right) {
            MyApplication.settingsManager.sendKey(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_RIGHT, Remotemessage.RemoteDirection.SHORT);
            maybeRequestReview();
        } else if (button == R.id.pad_downleft) {
            MyApplication.settingsManager.sendKey(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_DOWN_LEFT, Remotemessage.RemoteDirection.SHORT);
            maybeRequestReview();
        } else if (button == R.id.pad_down) {
            MyApplication.settingsManager.sendKey(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_DOWN, Remotemessage.RemoteDirection.SHORT);
            maybeRequestReview();
        } else if (button == R.id.pad_downright) {
            MyApplication.settingsManager.sendKey(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_DOWN_RIGHT, Remotemessage.RemoteDirection.SHORT);
            maybeRequestReview();
        } else if (button == R.id.commandGoogleAssistant) {
            // Check for microphone permission before starting voice recording
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is matched in onRequestPermissionsResult, which stores the answer
                // in micPermissionGranted. Once permission is held, this button toggles between
                // starting and stopping by the value of isRecording.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            } else {
                if (!isRecording) {
                    startVoiceRecording();
                } else {
                    stopVoiceRecording();
                }
            }
        } else if (button == R.id.commandYoutube) {
            // App buttons send a URI scheme to the TV through the controller instead of a key
            // code.
            MyApplication.settingsManager.sendAppLink("vnd.youtube://");
            maybeRequestReview();
        } else if (button == R.id.commandNetflix) {
            MyApplication.settingsManager.sendAppLink("netflix://");
            maybeRequestReview();
        }
    }

    /**
     * Opens an app on the TV. A stored per-app boolean, keyed by package name, decides whether it
     * opens at once or after a confirmation dialog. In the dialog, every %app_title% placeholder
     * is replaced with the app's name, and the three buttons go to PinSaveListener and to
     * AppDialogClickListener with modes 1 and 0.
     */
    public final void launchApp(App app) {
        vibrate();
        if (tvDevice == null || tvDevice.getId() == null || !remoteReady) {
            openTvSelection();
        } else {
            AppPreferences helper = MyApplication.sharedHelper;
            if (helper.preferences.getBoolean(app.getPackageName(), false)) {
                MyApplication.settingsManager.sendAppLink(app.getDeepLink());
            } else {
                String title = getString(R.string.openAppTitle).replace("%app_title%", app.getAppName());
                String message = getString(R.string.openAppDetailInfo).replace("%app_title%", app.getAppName());
                String positiveButton = getString(R.string.openApp).replace("%app_title%", app.getAppName());
                new MaterialAlertDialogBuilder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveButton, new PinSaveListener(this, app))
                        .setNegativeButton(getString(R.string.no), new AppDialogClickListener(app, 1))
                        .setNeutralButton(getString(R.string.alwaysOpenAskMeMore), new AppDialogClickListener(app, 0))
                        .show();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The stored language is applied before any layout is inflated, so the views below are
        // built with that locale's resources.
        super.onCreate(savedInstanceState);
        AppPreferences helper = MyApplication.sharedHelper;
        if (helper != null) {
            String languageCode = helper.preferences.getString("selected_language", null);
            if (languageCode != null && !languageCode.isEmpty()) {
                MyApplication.setAppLocale(this, languageCode);
            }
        }

        MyApplication applicationInstance = (MyApplication) getApplication();
        // Initializes the application-wide state once. The preference reads that follow rely on
        // MyApplication.sharedHelper being set.
        if (!MyApplication.isInitialized) {
            MyApplication.initializeApp(applicationInstance);
        }

        EdgeToEdge.enable(this);

        AppPreferences helperForCheck = MyApplication.sharedHelper;
        String savedLanguage = helperForCheck.preferences.getString("selected_language", null);

        // A null value means no language was ever chosen. An empty value passes this check but was
        // skipped above, so the device locale stays in use.
        if (savedLanguage == null) {
            // Language not selected, redirect to language selection
            Intent intent = new Intent(this, com.ixsavo.LanguageSelectionActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // Any failure while applying the layout clears the saved layout and sends the user back to
        // layout selection. This includes an invalid color resource and a title border background
        // that is not a GradientDrawable.
        try {
            RemoteLayout layout = MyApplication.sharedHelper.getSelectedLayout();
            if (layout == null) {
                openLayoutSelection();
                return;
            }
                // A result of 0 means the stored layout id is not usable
                int layoutResource = LayoutResources.forStableId(layout.getStableLayoutId());
                if (layoutResource == 0) {
                    openLayoutSelection();
                    return;
                }


            setContentView(R.layout.activity_main);
            // applyTheme needs the inflated layout, so it runs only after setContentView.
            applyTheme(layout);
            View mainView = findViewById(R.id.main);
            mainView.setBackgroundColor(getColor(layout.getBg_color()));
            ImageView imageView = findViewById(R.id.btnRemotes);
            imageView.setImageTintList(ColorStateList.valueOf(getColor(layout.getVibrant_color())));
            View strokeView = findViewById(R.id.tvTitleBorder);
            GradientDrawable drawable = (GradientDrawable) strokeView.getBackground();
            // The border is 1 pixel wide, not density-scaled, and drawn in the layout's vibrant
            // color.
            drawable.setStroke(1, ColorStateList.valueOf(getColor(layout.getVibrant_color())));
            TextView textView = findViewById(R.id.tvTitle);
            textView.setTextColor(getColor(layout.getVibrant_color()));
            View fragmentContainer = findViewById(R.id.fragment_container);
            fragmentContainer.setBackgroundColor(getColor(layout.getBg_color()));
        } catch (Exception e) {
            e.getMessage();
            MyApplication.sharedHelper.saveSelectedLayout(null);
            openLayoutSelection();
            return;
        }

        // The insets listener is removed again in onDestroy.
        CallbackDispatcher windowInsetsListener = new CallbackDispatcher(1);
        View contentContainer = findViewById(R.id.content_container);
        ViewCompat.setOnApplyWindowInsetsListener(contentContainer, windowInsetsListener);

        TextView deviceTextView = findViewById(R.id.tvTitle);

        // The title and the remotes button share one listener class and differ only in the mode
        // argument, 0 or 1.
        deviceTextView.setOnClickListener(new MainClickListener(this, 0));

        ImageView remotesImageButton = findViewById(R.id.btnRemotes);
        remotesImageButton.setOnClickListener(new MainClickListener(this, 1));

        BottomNavigationView navigationBar = findViewById(R.id.nav_view);

        navigationBar.setOnItemSelectedListener(new SwitchDelegate(this, 0));

        // Restore current fragment
        if (savedInstanceState == null) {
            // First launch, show remote fragment
            currentFragment = getFragment(R.id.navigation_remote);
            // On a first launch the remote fragment is shown. On a recreation the id saved under
            // "CURRENT_FRAGMENT" is used, defaulting to the remote tab. Because the cache is new,
            // a new instance replaces whatever the fragment manager restored.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, currentFragment)
                    .commit();
        } else {
            currentFragment = getFragment(savedInstanceState.getInt("CURRENT_FRAGMENT", R.id.navigation_remote));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, currentFragment)
                    .commit();
        }


        // Registered with this activity as lifecycle owner, and removed explicitly in onDestroy.
        backPressedCallback = new BackPressHandler(this, 1);
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    public final void onDestroy() {
        // Releases what this activity holds: the recorder, the reader thread, pending handler
        // messages, cached fragments, both ads and the back callback. It also clears the listener
        // on the application-wide controller, so that controller no longer holds a listener tied
        // to this screen.
        super.onDestroy();

        View rootView = findViewById(R.id.content_container);
        if (rootView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, null);
        }

        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }

        if (recordingThread != null) {
            recordingThread.interrupt();
            recordingThread = null;
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        if (fragmentCache != null) {
            fragmentCache.clear();
            fragmentCache = null;
        }

        currentFragment = null;

        if (voiceFragment != null) {
            voiceFragment = null;
        }

        tvDevice = null;
        if (activityResolver != null) {
            activityResolver = null;
        }

        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }

        if (exitDialogAd != null) {
            exitDialogAd.destroy();
            exitDialogAd = null;
        }

        if (MyApplication.settingsManager != null) {
            MyApplication.settingsManager.listener = null;
        }

        if (backPressedCallback != null) {
            backPressedCallback.remove();
            backPressedCallback = null;
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware volume keys are routed through handleClick, so they vibrate and follow its
        // network and device checks. They are consumed (true is returned) even when they only open
        // TV selection or show the offline dialog, so the phone's own volume never changes on this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            handleClick(R.id.keyVolUp);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            handleClick(R.id.keyVolDown);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        // Recording stops before the connection closes. The listener is swapped before
        // disconnectAll, so the listener tied to this activity is no longer attached while the
        // connection closes.
        isPaused = true;
        if (isRecording) {
            stopVoiceRecording();
        }

        // Swap in a detached listener and close the connection
        if (MyApplication.settingsManager != null) {
            MyApplication.settingsManager.listener = new DetachedListener(17);
            MyApplication.settingsManager.disconnectAll();
        }

        if (activityResolver != null) {
            // Clearing the payload and resolver means commandSwitch does nothing until onResume
            // builds a new resolver.
            activityResolver.payload = null;
            activityResolver = null;
        }

        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the microphone request from handleClick. Code 1001 is the notification request
        // from onResume. A grant of notifications schedules device discovery.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                micPermissionGranted = true;
            } else {
                showMicPermissionDenied();
            }
        }

        // Handle notification permission result
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Notification permission granted
                MyApplication.scheduleDeviceDiscovery();
            }
        }
    }

    @Override
    public final void onResume() {
        // Below API 33, notification permission counts as held, so nothing is requested or stored.
        // From API 33 on, the request is made at most once, because the
        // "notification_permission_requested" flag is saved whatever the user answers.
        super.onResume();

        // Request notification permission for Android 13+ (API 33+)
        boolean hasNotificationPermission = true;
        if (Build.VERSION.SDK_INT >= 33) {
            hasNotificationPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }

        if (!hasNotificationPermission && !MyApplication.sharedHelper.preferences.getBoolean("notification_permission_requested", false)) {
            // Request notification permission
            if (Build.VERSION.SDK_INT >= 33) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1001);
            }
            // Mark as requested to avoid repeated requests
            MyApplication.sharedHelper.preferences.edit().putBoolean("notification_permission_requested", true).apply();
        }

        // Initialize activityResolver
        ErrorHandler errorHandler = new ErrorHandler(this, 9);
        // A new resolver is built on every resume because onPause discards the old one. It carries
        // this activity as target and the ErrorHandler as payload for the commandSwitch branch.
        ActivityResolver resolver = new ActivityResolver(12);
        resolver.target = this;
        resolver.payload = errorHandler;
        activityResolver = resolver;

        // Load TV device
        AppPreferences helper = MyApplication.sharedHelper;
        String deviceJson = helper.preferences.getString("selected_tv_device", null);
        // The device is stored as JSON and parsed with Gson. A missing preference leaves tvDevice
        // null, which later shows the disconnected title.
        TvDevice tvDevice = deviceJson != null ? helper.gson.fromJson(deviceJson, TvDevice.class) : null;
        this.tvDevice = tvDevice;

        // Check if this device is paired from saved device list and update its paired status
        if (this.tvDevice != null) {
            // The paired list is looked up by IP address. A match marks the device as paired, and
            // no match leaves its stored paired flag unchanged.
            PairedTvDeviceList deviceList = PairedTvDeviceList.getInstance(MyApplication.instance);
            TvDevice pairedDevice = deviceList.getDevice(this.tvDevice.getIpAddress());
            if (pairedDevice != null) {
                // Update paired status
                this.tvDevice.setPaired(true);
            }
        }
        TextView deviceView = findViewById(R.id.tvTitle);
        // The title shows "connecting" first. It is overwritten with the disconnected text when
        // offline or when no device with an id is saved.
        deviceView.setText(R.string.connecting);

        // Offline, this returns early, so isPaused stays true and neither the banner nor the exit
        // dialog ad is refreshed on this resume.
        if (!NetworkUtils.isConnected(getApplication())) {
            showNoNetworkDialog();
            TextView tvTitle = findViewById(R.id.tvTitle);
            tvTitle.setText(R.string.disconnectedTo);
            return;
        } else {
            if (this.tvDevice != null && this.tvDevice.getId() != null) {
                TvDevice currentDevice = this.tvDevice;
                MainActivity activity = this;
                WeakReference<MainActivity> weakRef = new WeakReference<>(activity);
                RemoteController controller = MyApplication.settingsManager;
                final TvDevice capturedDevice = currentDevice;
                // The listener reaches the activity only through a weak reference, together with
                // the device it was made for. Listener and device are set on the controller before
                // the connection thread starts, so they are in place when the connector runs.
                ActivityResolver updateListener = new ActivityResolver(11, weakRef, capturedDevice);
                controller.listener = updateListener;
                controller.device = currentDevice;

                TvConnector connector = new TvConnector(controller, currentDevice);
                // The connection runs on its own new thread, off the main thread. A new one is
                // started on every resume that has a saved device.
                new Thread(connector).start();
            } else {
                TextView tvTitle = findViewById(R.id.tvTitle);
                tvTitle.setText(R.string.disconnectedTo);
            }
        }

        isPaused = false;

        // Banner ad
        ViewGroup bannerContainer = findViewById(R.id.adPlaceHolder);
        if (bannerContainer != null) {
            // Premium users get a hidden container and no ad. Otherwise the previous banner is
            // destroyed before a new one is fetched.
            if (!MyApplication.sharedHelper.isPremium()) {
                bannerContainer.setVisibility(View.VISIBLE);
                if (bannerAd != null) {
                    bannerAd.destroy();
                }
                bannerAd = MyMNative.getInstance(getApplication(), "main_activity_banner_ad", 1).getAd();
                View adView = bannerAd.getAdView();
                // A view can have only one parent, and addView would throw if the ad view were
                // still attached elsewhere, so it is detached first.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
            } else {
                bannerContainer.setVisibility(View.GONE);
            }
        }

        // Prepare exit dialog ad
        if (!MyApplication.sharedHelper.isPremium()) {
            if (exitDialogAd != null) {
                exitDialogAd.destroy();
            }
            // The exit dialog ad is only prepared here, under its own placement name and with type
            // 2.
            exitDialogAd = MyMNative.getInstance(getApplication(), "exit_dialog_banner_ad", 2).getAd();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves the tab that matches the current fragment's class, defaulting to the remote tab.
        // Nothing is saved when no fragment is current, and onCreate then falls back to the remote
        // tab as well.
        super.onSaveInstanceState(outState);
        // Save current fragment
        if (currentFragment != null) {
            int navigationId = R.id.navigation_remote;
            if (currentFragment instanceof RemoteFragment) {
                navigationId = R.id.navigation_remote;
            } else if (currentFragment instanceof AppsFragment) {
                navigationId = R.id.navigation_apps;
            } else if (currentFragment instanceof AdFragment) {
                navigationId = R.id.navigation_tools;
            } else if (currentFragment instanceof SettingsFragment) {
                navigationId = R.id.navigation_settings;
            }
            outState.putInt("CURRENT_FRAGMENT", navigationId);
        }
    }

    /**
     * Counts TV actions and opens the rating screen once more than five have been counted, at most
     * six times in total, and no sooner than three days after the last showing. Days are whole
     * days since the epoch. For example, with review_requests 6, showed_times 2, last_showed_day
     * 100 and today 103, the screen opens, showed_times becomes 3, last_showed_day becomes 103 and
     * review_requests is set to 1.
     */
    public final void maybeRequestReview() {
        int requestedTimes = MyApplication.sharedHelper.preferences.getInt("review_requests", 0);
        AtomicInteger showedTimes = new AtomicInteger(MyApplication.sharedHelper.preferences.getInt("showed_times", 0));
        long lastShowedDay = MyApplication.sharedHelper.preferences.getLong("last_showed_day", 0);
        long currentDay = System.currentTimeMillis() / 1000 / 86400;

        // A default last_showed_day of 0 never blocks the first prompt. Because showed_times is
        // compared before it is incremented, the values 0 through 5 each allow one more showing.
        boolean ask = requestedTimes > 0 && requestedTimes > 5 && showedTimes.get() <= 5 && currentDay - lastShowedDay >= 3;
        if (ask) {
            Intent intent = new Intent(this, AskForRatingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.just_stay);
            showedTimes.getAndIncrement();
            MyApplication.sharedHelper.putInt("showed_times", showedTimes.get());
            MyApplication.sharedHelper.preferences.edit().putLong("last_showed_day", currentDay).apply();
            // The request counter starts over after the rating screen was shown
            requestedTimes = 1;
        } else {
            // Counting up from 0, the sixth call stores 6, so the seventh call is the first that
            // can ask.
            requestedTimes++;
        }
        // The counter is written back every time, so it can pass 5.
        MyApplication.sharedHelper.putInt("review_requests", requestedTimes);
    }

    /**
     * Colors the bottom navigation from the layout. Dark mode swaps which of the two bars gets the
     * background color and which gets the vibrant color. Items use the color that the navigation
     * bar itself does not use, so icons contrast with the bar.
     */
    public final void applyTheme(RemoteLayout layout) {
        BottomNavigationView navigationBar = findViewById(R.id.nav_view);
        if (navigationBar == null) return;
        View bottomBar = findViewById(R.id.bottomSheet);

        boolean isDarkMode = (getResources().getConfiguration().uiMode &
                android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES;

        int backgroundColor = getColor(layout.getBg_color());
        int vibrantColor = getColor(layout.getVibrant_color());
        int softColor = getColor(layout.getSoft_color());

        int itemColor = isDarkMode
                ? backgroundColor
                : vibrantColor;

        // Checked and unchecked items get the same color, so the selected tab is marked only by
        // the active indicator drawn in the soft color.
        ColorStateList iconStates = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked}
                },
                new int[]{
                        itemColor,
                        itemColor
                }
        );

        ColorStateList indicatorStates = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked}
                },
                new int[]{
                        softColor,
                        softColor
                }
        );

        if (isDarkMode) {
            bottomBar.setBackgroundColor(backgroundColor);
            navigationBar.setBackgroundColor(vibrantColor);
        } else {
            bottomBar.setBackgroundColor(vibrantColor);
            navigationBar.setBackgroundColor(backgroundColor);
        }

        navigationBar.setItemIconTintList(iconStates);
        navigationBar.setItemTextColor(iconStates);
        navigationBar.setItemActiveIndicatorColor(indicatorStates);
    }

    /**
     * Shown when microphone permission is refused, when the controller is missing, or when
     * creating the recorder throws a SecurityException.
     */
    public final void showMicPermissionDenied() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.voiceAssistanceUnavailable))
                .setMessage(getString(R.string.voiceAssistanceUnavailableDescription))
                .setPositiveButton(getString(R.string.ok), new DismissDialogListener(4))
                .create()
                .show();
    }

    /**
     * Shown from handleClick and onResume whenever NetworkUtils reports no connection.
     */
    public final void showNoNetworkDialog() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.connectionLost))
                .setMessage(getString(R.string.connectionLostDetail))
                .setPositiveButton(getString(R.string.ok), new DismissDialogListener(1))
                .create()
                .show();
    }

    /**
     * isRecording is set first so that stopVoiceRecording, which returns early unless it is true,
     * can undo each failure path below. After that the steps run in a fixed order: show the voice
     * fragment, tell the TV that voice input starts (mode 0, on its own thread), release any
     * leftover recorder, then create and start a new one. Only once it is really recording does a
     * VoiceDataTask thread start, holding this activity.
     */
    public final void startVoiceRecording() {
        if (MyApplication.settingsManager == null) {
            showMicPermissionDenied();
            return;
        }
        isRecording = true;
        // Show the voice fragment
        if (voiceFragment == null) {
            // The voice fragment is reused if one already exists, and added to the back stack.
            voiceFragment = new AccentFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_up,
                        R.anim.slide_out_down
                )
                .replace(R.id.voice_container, voiceFragment)
                .addToBackStack(null)
                .commit();
        // Tell the TV that voice input starts
        try {
            RemoteController controller = MyApplication.settingsManager;
            VoiceCommandTask command = new VoiceCommandTask(controller, 0);
            new Thread(command).start();
        } catch (Exception e) {
            e.getMessage();
            stopVoiceRecording();
            return;
        }
        // Release existing resources if any
        try {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                    audioRecord.release();
                } catch (Exception e) {
                    e.getMessage();
                }
                audioRecord = null;
            }
        } catch (SecurityException e) {
            e.getMessage();
            stopVoiceRecording();
            showMicPermissionDenied();
            return;
        } catch (Exception e) {
            e.getMessage();
            stopVoiceRecording();
            return;
        }

        // Create new AudioRecord instance
        try {
            // This local value shadows the field and doubles it. For example, a platform minimum
            // of 640 bytes gives a field value of 1280 and a recorder buffer of 2560.
            int bufferSize = this.bufferSize * 2; // Use larger buffer
            AudioRecord recorder = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    8000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize
            );

            // Check if AudioRecord was created successfully
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                recorder.getState();
                recorder.release();
                stopVoiceRecording();
                return;
            }

            audioRecord = recorder;
            audioRecord.startRecording();
            // startRecording can return without actually recording, for example when the
            // microphone is busy, so the state is checked before the reader thread starts.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                VoiceDataTask dataReader = new VoiceDataTask();
                dataReader.activity = this;
                recordingThread = new Thread(dataReader);
                recordingThread.start();
            } else {
                stopVoiceRecording();
            }
        } catch (SecurityException e) {
            e.getMessage();
            stopVoiceRecording();
            showMicPermissionDenied();
        } catch (Exception e) {
            e.getMessage();
            stopVoiceRecording();
        }
    }

    /**
     * The isRecording guard lets this be called from many failure paths and from onPause without
     * doing the work twice. It removes the voice fragment, tells the TV that voice input ends
     * (mode 1), stops the reader thread and frees the recorder.
     */
    public final void stopVoiceRecording() {
        if (!isRecording) return; // Prevent double stop
        isRecording = false;
        // Remove the voice fragment
        if (voiceFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_up,
                            R.anim.slide_out_down
                    )
                    .remove(voiceFragment)
                    .commit();
            voiceFragment = null;
        }
        try {
            if (MyApplication.settingsManager != null) {
                VoiceCommandTask task = new VoiceCommandTask(MyApplication.settingsManager, 1);
                new Thread(task).start();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        if (recordingThread != null) {
            Thread tempThread = recordingThread;
            tempThread.interrupt();
            try {
                // This waits on the calling thread, usually the main thread, for up to one second,
                // so the reader has stopped before the recorder it uses is released.
                tempThread.join(1000); // Wait up to 1 second for thread to finish
            } catch (InterruptedException e) {
            }
            recordingThread = null;
        }
        try {
            if (audioRecord != null) {
                // stop is called only while recording and release only when initialized. Any error
                // still clears the reference, so the next start creates a new recorder.
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.release();
                }
                audioRecord = null;
            }
        } catch (Exception e) {
            e.getMessage();
            audioRecord = null;
        }
    }

    /**
     * Gives a 25 ms pulse at default amplitude for each button press. Devices without a vibrator
     * skip it.
     */
    public final void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(25, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
