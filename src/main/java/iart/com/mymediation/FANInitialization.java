/*
 * Starts the Audience Network SDK once and defers callbacks until it reports ready, using the same
 * initializing/initialized latch and FIFO queue as the AdMob helper. Unlike that helper, the SDK
 * is started on the calling thread and no test devices are configured. Any result delivered to
 * onInitialized, whatever its content, counts as initialized.
 */
package iart.com.mymediation;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.AudienceNetworkAds;

import java.util.LinkedList;

public class FANInitialization {
    private static Boolean initializing=false;
    private static Boolean initialized=false;
    private static LinkedList<Runnable> queue= new LinkedList<>();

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
        // A null callback only starts the SDK.
        if (cb == null) cb = () -> {};
        if (initialized){
            cb.run();
        }
        else{
            queue.addLast(cb);
            if(!initializing){
                initializing=true;
                AudienceNetworkAds
                        .buildInitSettings(context)
                        .withInitListener(new AudienceNetworkAds.InitListener() {
                            @Override
                            public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                                markNotInitializing();
                                // The flags are set before draining, so callers arriving mid-drain
                                // run immediately rather than joining the queue.
                                markInitialized();
                                while (getQueue().size()>0){
                                    Runnable callback = (Runnable)getQueue().pollFirst();
                                    callback.run();
                                };
                            }
                        })
                        .initialize();
            }
        }
    }
}
