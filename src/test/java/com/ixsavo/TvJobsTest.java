/*
 * Runs MainActivity end to end under Robolectric against a StandInTv on the loopback address,
 * using the app's real pairing and remote sessions. Each test starts from the singletons that
 * freshProcess clears. It seeds the saved TV through start, then drives the screen through clicks,
 * dialog answers and lifecycle calls on the ActivityController. Session work runs off the main
 * thread, so every check goes through await, which keeps idling the main looper until the
 * condition holds. The assertions read the TV's recorded keys, app links, voice events and
 * connection counts, and stopTv closes both sides after each test.
 */
package com.ixsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.frames.DiscoveryState;
import callbacks.DetachedListener;

import com.google.gson.Gson;
import com.ixsavo.models.PairedTvDeviceList;
import com.ixsavo.models.RemoteLayout;
import com.ixsavo.models.TvDevice;
import com.ixsavo.remote.Remotemessage.RemoteDirection;
import com.ixsavo.remote.Remotemessage.RemoteKeyCode;
import com.ixsavo.remote.Remotemessage.RemoteKeyInject;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import stubs.tv.StandInTv;

/** Issue 4, jobs 1-7: MainActivity with the real sessions against the stand-in TV on the loopback address. */
@RunWith(RobolectricTestRunner.class)
public class TvJobsTest {
    /**
     * The loopback host as a string, used both as the saved device's address and as the key for
     * lookups in the paired list.
     */
    private static final String IP = InetAddress.getLoopbackAddress().getHostAddress();
    private static final String NAME = "Stand-in TV";
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private StandInTv tv;
    private ActivityController<MainActivity> controller;

    /**
     * Statics outlive a single test, so they are cleared here. Otherwise a later test would find
     * the app already initialized, a stale discovery state and the previous test's paired list.
     * The list's instance field is private, hence the reflection, and set(null, null) works
     * because the field is static.
     */
    @Before
    public void freshProcess() throws Exception {
        MyApplication.isInitialized = false;
        DiscoveryState.instance = null;
        Field list = PairedTvDeviceList.class.getDeclaredField("instance");
        list.setAccessible(true);
        list.set(null, null);
        tv = new StandInTv();
    }

    @After
    public void stopTv() {
        // settingsManager exists only after the app has initialized. disconnectAll closes the
        // app's sessions before the TV stops, and clearSource removes the audio source that the
        // assistant test installs.
        if (MyApplication.settingsManager != null) MyApplication.settingsManager.disconnectAll();
        ShadowAudioRecord.clearSource();
        tv.stop();
    }

    /** Seeds the saved TV (the setting: its address) and starts MainActivity; paired puts it in the paired list. */
    private MainActivity start(boolean paired) {
        Gson gson = new Gson();
        TvDevice device = new TvDevice("localhost", IP, NAME, "_androidtvremote2._tcp.", null, false);
        // commit writes synchronously, so the language, layout and selected TV are stored before
        // the activity is built.
        app.getSharedPreferences("tv_device_prefs", 0).edit()
                .putString("selected_language", "en")
                .putString("selected_layout", gson.toJson(new RemoteLayout("t", 1, R.color.colorBg1, R.color.colorVibrant1, R.drawable.tv1, R.color.colorSoft1)))
                .putString("selected_tv_device", gson.toJson(device)).commit();
        // Only with paired does the TV enter the paired list. The first two tests show that an
        // unpaired start brings up the PIN dialog instead of connecting.
        if (paired) app.getSharedPreferences("tv_devices", 0).edit().putString("devices_list", gson.toJson(new TvDevice[]{device})).commit();
        // setup takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private MainActivity connected() {
        MainActivity a = start(true);
        // Across these tests, the title showing the TV's name is the sign that a connection has
        // finished.
        await(() -> NAME.equals(title(a)));
        return a;
    }

    /**
     * Polls at most 200 times with 50 ms sleeps, about ten seconds in all, idling the main looper
     * after each sleep so callbacks posted by session threads run. The condition is checked before
     * each sleep, so one that is already true returns at once. The final assertTrue fails the test
     * on timeout.
     */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String title(MainActivity a) {
        return ((TextView) a.findViewById(R.id.tvTitle)).getText().toString();
    }

    /**
     * Waits for a showing dialog other than previous. Passing null accepts any showing dialog,
     * which is how the first PIN dialog is caught.
     */
    private static AlertDialog dialogAfter(Dialog previous) {
        await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != previous && latest.isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Types pin into the dialog's tv_pin field and presses the given button, then idles so that
     * whatever the click posted gets run.
     */
    private static void answer(AlertDialog pinDialog, String pin, int button) {
        ((TextView) pinDialog.findViewById(R.id.tv_pin)).setText(pin);
        pinDialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private TvDevice saved() {
        return new Gson().fromJson(MyApplication.sharedHelper.preferences.getString("selected_tv_device", null), TvDevice.class);
    }

    private TvDevice pairedEntry() {
        return PairedTvDeviceList.getInstance(app).getDevice(IP);
    }

    @Test
    public void pinFromTheTvPairsAndConnectsAtOnce() {
        MainActivity a = start(false);
        // The PIN is typed in lower case, so this also checks that pairing accepts either case.
        answer(dialogAfter(null), tv.pin().toLowerCase(), DialogInterface.BUTTON_POSITIVE);
        await(() -> pairedEntry() != null);
        assertTrue(pairedEntry().isPaired());
        // The pairing must be written to the tv_devices preference as well as held in memory.
        assertTrue(app.getSharedPreferences("tv_devices", 0).getString("devices_list", "").contains(IP));
        // After pairing, the remote connection must follow without any further step.
        await(() -> tv.configured && a.remoteReady && NAME.equals(title(a)));
        click(a, R.id.pad_up);
        // A single d-pad press must reach the TV as exactly one key.
        await(() -> tv.keys.size() == 1);
    }

    @Test
    public void wrongPinShowsThePairingErrorAndCancelClosesTheSession() {
        MainActivity a = start(false);
        AlertDialog pinDialog = dialogAfter(null);
        String pin = tv.pin();
        // Flips the lowest bit of the first hex byte and keeps the rest, so a PIN starting 3A is
        // sent starting 3B and only the first byte is wrong.
        String wrong = String.format("%02X", Integer.parseInt(pin.substring(0, 2), 16) ^ 1) + pin.substring(2);
        answer(pinDialog, wrong, DialogInterface.BUTTON_POSITIVE);
        AlertDialog failed = dialogAfter(pinDialog);
        // The error dialog must show the string with this resource id. The screen falls back to
        // the disconnected title, and the device is neither saved with an id nor paired.
        assertEquals(a.getString(2131952023), ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        assertEquals(a.getString(R.string.disconnectedTo), title(a));
        assertNull(saved().getId());
        assertNull(pairedEntry());

        // A TV chosen again pairs anew; Cancel forgets it and closes the pairing connection.
        MyApplication.sharedHelper.saveDevice(new TvDevice("localhost", IP, NAME, "_androidtvremote2._tcp.", null, false));
        // Pausing and resuming makes the activity try the freshly saved TV again, which brings up
        // a new PIN dialog; it is caught as the dialog shown after failed.
        controller.pause().resume();
        answer(dialogAfter(failed), "", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(a.getString(R.string.disconnectedTo), title(a));
        assertNull(saved().getId());
        // Cancelling with the negative button must also close the pairing connection on the TV
        // side.
        await(() -> tv.connections() == 0);
    }

    @Test
    public void resumeConnectsToThePairedTvAndRemembersIt() {
        MainActivity a = connected();
        assertTrue(a.remoteReady);
        // The connected TV is also stored as the first entry of the app's TV list.
        assertEquals(IP, MyApplication.sharedHelper.getTvDevices().get(0).getIpAddress());
    }

    @Test
    public void remoteButtonsAndVolumeKeysReachTheTvAsShortPresses() {
        MainActivity a = connected();
        click(a, R.id.pad_up);
        click(a, R.id.keyHome);
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        await(() -> tv.keys.size() == 3);
        // The codes are collected as a set because only which keys arrived is checked, not their
        // order. Each key must be a SHORT press.
        Set<RemoteKeyCode> codes = new HashSet<>();
        for (RemoteKeyInject key : tv.keys) {
            assertEquals(RemoteDirection.SHORT, key.getDirection());
            codes.add(key.getKeyCode());
        }
        assertEquals(Set.of(RemoteKeyCode.KEYCODE_DPAD_UP, RemoteKeyCode.KEYCODE_HOME, RemoteKeyCode.KEYCODE_VOLUME_DOWN), codes);
    }

    @Test
    public void youtubeButtonSendsItsLinkAndTheAppReconnects() {
        MainActivity a = connected();
        click(a, R.id.commandYoutube);
        // The button must deliver its link, and the TV must then see a second remote connection,
        // meaning the app reconnects after sending it.
        await(() -> tv.appLinks.contains("vnd.youtube://") && tv.remoteConnections.get() == 2);
        await(() -> a.remoteReady && NAME.equals(title(a)));
    }

    @Test
    public void assistantKeyStreamsVoiceUntilTheTvEndsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // This audio source fills every read completely after a 20 ms pause, which gives a steady
        // stream without a busy loop. An interrupt is recorded again on the thread instead of
        // being dropped.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        MainActivity a = connected();
        click(a, R.id.commandGoogleAssistant);
        // One voice session must start and carry data while recording. Recording stops only after
        // the TV sends its end message.
        await(() -> tv.voiceBegins.get() == 1 && tv.voiceBytes.get() > 0);
        assertTrue(a.isRecording);
        tv.sendVoiceEnd();
        await(() -> tv.voiceEnds.get() == 1 && !a.isRecording);
    }

    @Test
    public void pauseDetachesAndClosesAndATvDropShowsDisconnected() {
        MainActivity a = connected();
        controller.pause();
        // On pause, the settings manager's listener is replaced by a DetachedListener and the TV's
        // connections fall to zero.
        assertTrue(MyApplication.settingsManager.listener instanceof DetachedListener);
        await(() -> tv.connections() == 0);
        controller.resume();
        await(() -> NAME.equals(title(a)));
        // A drop from the TV side must show the disconnected title and clear remoteReady. After
        // that, a remote key press opens SelectTVActivity instead of sending a key.
        tv.drop();
        await(() -> a.getString(R.string.disconnectedTo).equals(title(a)));
        assertFalse(a.remoteReady);
        click(a, R.id.pad_up);
        assertEquals(SelectTVActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
