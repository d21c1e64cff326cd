/*
 * Runs a one-time, process-wide setup: it downloads the mediation configuration, stores the chosen
 * waterfall and caps in static fields, and notifies every listener that called init while the
 * download was pending. A 15-second timer on the main thread races the download. Whichever
 * finishes first settles the queued listeners, and a download that ends after the timer counts as
 * a failure. Separately, startMoveToForegroundAd reads that configuration to build an app-open ad
 * manager. It then records the latest started activity and asks the manager to show an ad each
 * time the process comes to the foreground. stopMoveToForegroundAd undoes that registration.
 */
package iart.com.mymediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMediation {
    /**
     * Waterfall object picked for this device's country; it is set only by a successful download,
     * and startMoveToForegroundAd returns early while it is null.
     */
    public static JSONObject mAdsJson;
    public static JSONObject cap_secs;
    /**
     * initialized and initializing together give three states: not started, download pending, and
     * done.
     */
    public static boolean initialized = false;
    public static boolean initializing = false;
    /**
     * Set when the timer fires before the current download succeeds.
     */
    public static boolean is_timed_out = false;
    private static Handler timeout_handler;
    private static String TAG = "MyMediation";
    /**
     * Listeners waiting on a pending download. They are drained in arrival order on success,
     * failure or timeout.
     */
    private static LinkedList<InitListener> queue = new LinkedList<InitListener>();
    /**
     * Last request time in seconds per unit id, used through the setter and getter below.
     */
    public static ArrayMap<String, Long> last_request_timeseconds = new ArrayMap<String,  Long>();
    public static boolean is_showing_interstitial = false;
    private static MyMAppOpenAdManager appOpenAdManager;

    private static DefaultLifecycleObserver mDefaultLifecycleObserver;
    /**
     * Weak, so remembering the last started activity does not keep it alive after it ends.
     */
    private static WeakReference<Activity> currentActivity = null;



    private static Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    public static MyMAppOpenAdManager getAppOpenAdManager() {
        return appOpenAdManager;
    }

    public static WeakReference getCurrentActivity() {
        return currentActivity;
    }

    public static LinkedList getInitQueue() {
        return queue;
    }

    public static Handler getTimeoutHandler() {
        return timeout_handler;
    }

    public static void setCurrentActivity(WeakReference currentActivity) {
        MyMediation.currentActivity = currentActivity;
    }

    public static void clearTimeoutHandler() {
        MyMediation.timeout_handler = null;
    }

    /**
     * Empties the queue as it goes, so each waiting listener is told of the failure once and a
     * later init queues afresh.
     */
    private static void failed() {
        while (queue.size() > 0) {
            InitListener temp = queue.pollFirst();
            temp.onFailed();
        }
    }

    /**
     * Runs the Admob setup first, and only when it calls back does it start the normal init with
     * the activity's Application.
     */
    public static void forceInitAdmob(final @NonNull Activity activity, final @NonNull InitListener mListener) {
        final Application app = activity.getApplication();
        AdmobInitialization.initialize(activity, new Runnable() {
            @Override
            public void run() {
                MyMediation.init(app, mListener);
            }
        });
    }

    public static void failPendingInit() {
        MyMediation.failed();
    }

    public interface InitListener {
        void onInitialized();
        void onFailed();
    }

    /**
     * Example: for a unit id that was never set, this returns 0L rather than null.
     */
    public static Long getLastRequestTimeSecond(String unit_id) {
        if (last_request_timeseconds.containsKey(unit_id)) {
            return last_request_timeseconds.get(unit_id);
        }
        return 0L;
    }

    /**
     * If already initialized, the listener is called at once. Otherwise it is queued, and only a
     * call made while no attempt is pending starts the timer and the download. Example: three
     * calls during one download share one request and are all called back together.
     */
    public static void init(@NonNull final Application application, @NonNull final InitListener mListener) {
        if (initialized) {
            mListener.onInitialized();
        } else {
            queue.addLast(mListener);
            if (!initializing) {
                initializing = true;
                // A new download starts with no timeout of an earlier one held against it.
                is_timed_out = false;
                // On the main looper, so the timeout runs on the same thread as AsyncTask's
                // onPostExecute and the two callbacks never run at the same time.
                timeout_handler = new Handler(Looper.getMainLooper());
                // Delay of 15 * 1000 milliseconds, that is 15 seconds.
                timeout_handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Acts only if no success arrived first. Clearing initializing lets the
                        // next init start a new attempt.
                        if (!initialized) {
                            // Until init starts a new download, the one that finishes after the
                            // timeout is treated as a failure.
                            is_timed_out = true;
                            initializing = false;
                            failPendingInit();
                        }
                    }
                }, 15 * 1000);
                // Started after the timer is posted, so the timer exists before any result can try
                // to cancel it.
                myMediationDataParserInit(application);
            }
        }
    }

    public static void launchAdmobMediationTestSuite(Context context) {
        MediationTestSuite.launch(context);
    }

    private static void myMediationDataParserInit(final @NonNull Application application) {
        new MyMediationDataParse(application, application.getPackageName(), new MyMediationDataParse.OnRemoteDownloadedListener() {
            @Override
            public void onFail() {
                // Cancels the pending timeout so it cannot fail the queue a second time.
                Handler h = getTimeoutHandler();
                if (h != null) {
                    h.removeCallbacksAndMessages(null);
                    clearTimeoutHandler();
                }
                initializing = false;
                failed();
            }

            @Override
            public void onSuccess(JSONObject json, JSONObject cap_secs) {
                Handler h = getTimeoutHandler();
                if (h != null) {
                    h.removeCallbacksAndMessages(null);
                    clearTimeoutHandler();
                }
                // The timer has already failed this attempt's listeners, so the late configuration
                // is discarded and whatever is queued now is failed too.
                if (is_timed_out) {
                    initialized = false;
                    initializing = false;
                    failed();
                } else {
                    mAdsJson = json;
                    MyMediation.cap_secs = cap_secs;
                    initialized = true;
                    initializing = false;
                    // Each waiting listener hears of success once, and the queue ends empty.
                    while (getInitQueue().size() > 0) {
                        InitListener temp = (InitListener) getInitQueue().pollFirst();
                        temp.onInitialized();
                    }
                }
            }
        }).execute();
    }

    public static void setLastRequestTimeSecond(String unit_id, Long time_seconds) {
        last_request_timeseconds.put(unit_id, time_seconds);
    }

    /**
     * Needs a successful init first. The first entry of the ad_type array must have type network
     * and data.ad_network admob_app_open; otherwise nothing is registered. A missing key or a
     * wrong value type ends in the JSONException catch and returns without a change.
     */
    public static void startMoveToForegroundAd(@NonNull final Application application, final String[] ACTIVITY_WHITE_LIST, String ad_type) {
        String unit_id = null;
        try {
            if (MyMediation.mAdsJson == null) return;
            JSONArray ads_json_array = MyMediation.mAdsJson.getJSONArray(ad_type);
            JSONObject entry = ads_json_array.getJSONObject(0);
            if (!entry.getString("type").equals("network")) return;
            entry = entry.getJSONObject("data");
            if (!entry.getString("ad_network").equals("admob_app_open")) return;
            unit_id = entry.getString("unit_id");
        } catch (JSONException e) {
            return;
        }

        // A second start first removes what the earlier one registered.
        stopMoveToForegroundAd(application);

        mDefaultLifecycleObserver = new DefaultLifecycleObserver() {
            @Override
            public void onCreate(@NonNull LifecycleOwner owner) {

            }

            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                // Shows an ad over the last recorded activity, and only if that activity is still
                // reachable and a manager exists.
                Activity currentActivity = null;
                if (MyMediation.getCurrentActivity() != null) {
                    currentActivity = (Activity) MyMediation.getCurrentActivity().get();
                }
                if (currentActivity != null) {
                    MyMAppOpenAdManager appOpenAdManager = MyMediation.getAppOpenAdManager();
                    if (appOpenAdManager != null) {
                        appOpenAdManager.showAdIfAvailable(currentActivity, ACTIVITY_WHITE_LIST);
                    }
                }
            }

            @Override
            public void onResume(@NonNull LifecycleOwner owner) {

            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {

            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {

            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {

            }
        };
        mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Updating the currentActivity only when an ad is not showing.
                if (appOpenAdManager != null && !appOpenAdManager.isShowingAd) {
                    currentActivity = new WeakReference<>(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        // Registration order is callbacks, then the manager and its first load, then the process
        // observer, so a foreground event finds a manager to call.
        application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        appOpenAdManager = new MyMAppOpenAdManager(unit_id);
        appOpenAdManager.loadAd(application);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(mDefaultLifecycleObserver);
    }

    /**
     * Each part is released only if present, so a call with nothing started does nothing;
     * currentActivity is not cleared here.
     */
    public static void stopMoveToForegroundAd(@NonNull final Application application) {
        if (mDefaultLifecycleObserver != null) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(mDefaultLifecycleObserver);
            mDefaultLifecycleObserver = null;
        }
        if (mActivityLifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            mActivityLifecycleCallbacks = null;
        }
        if (appOpenAdManager != null) {
            appOpenAdManager.destroy();
            appOpenAdManager = null;
        }
    }
}
