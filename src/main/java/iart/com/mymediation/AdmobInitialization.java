/*
 * Starts the Google Mobile Ads SDK at most once per process and holds callbacks until it is ready.
 * The first initialize call enqueues its callback and marks the SDK as initializing. It registers
 * test devices when a debugger is attached, then calls MobileAds.initialize on a new thread. Calls
 * made while that is pending only enqueue. The completion listener flips the flags and runs every
 * queued callback in arrival order; later calls run their callback immediately.
 */
package iart.com.mymediation;

import android.content.Context;
import android.os.Debug;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdmobInitialization {
    /**
     * Together these form a latch: idle (both false), pending (initializing, so callbacks queue)
     * and ready (initialized, so callbacks run at once).
     */
    private static Boolean initializing=false;
    private static Boolean initialized=false;
    private static LinkedList<Runnable> queue= new LinkedList<>();

    public static void startSdk(Context context){
        initializeSdk(context);
    }
    /**
     * Raw-typed access to the shared queue, used by the completion listener to drain it.
     */
    public static LinkedList getQueue(){
        return queue;
    }

    public static void markInitialized(){
        initialized = true;
    }
    public static void markNotInitializing(){
        initializing = false;
    }

    public static void initialize(@NonNull Context context, @Nullable Runnable cb) {
        // A null callback is allowed by the annotation and only starts the SDK.
        if (cb == null) cb = () -> {};
        if (initialized){
            cb.run();
        }
        else{
            queue.addLast(cb);
            if(!initializing){
                initializing=true;
                // Test device ids are set before the SDK starts, so they apply to every request
                // made afterwards.
                if (Debug.isDebuggerConnected()) {
                    List<String> testDeviceIds = Arrays.asList(
                            "E5446A23A903788D44D39BCA89B44FFB",
                            "B5DEF3F455F50B48A528473C39D0395E",
                            "77A81978A3E1DB0414D5707BEC13D25F",
                            "09E076CEE0653AEB855DF3E34C7B8934",
                            "B3EEABB8EE11C2BE770B684D95219ECB");
                    RequestConfiguration configuration =
                            new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                    MobileAds.setRequestConfiguration(configuration);
                }
                // Only the SDK start moves off the calling thread. The queueing and flag changes
                // above happen on the caller's thread.
                new Thread(() -> startSdk(context)).start(); //Init in background
            }
        }
    }

    private static void initializeSdk(Context context){
        try {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // The flags change before the queue drains, so a call that arrives during the
                    // drain runs its callback directly instead of queueing it.
                    markNotInitializing();
                    markInitialized();

                    Map<String, AdapterStatus> statusMap= initializationStatus.getAdapterStatusMap();
                    for (String adapterClass: statusMap.keySet()){
                        AdapterStatus status = statusMap.get(adapterClass);
                        String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency());
                    }

                    // Callbacks run in FIFO order on whichever thread the SDK uses to deliver
                    // completion.
                    while (getQueue().size()>0){
                        Runnable callback = (Runnable)getQueue().pollFirst();
                        callback.run();
                    };
                }
            });
        } catch(Exception e){
        }
    }
}
