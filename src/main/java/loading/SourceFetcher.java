/*
 * Holds the state of one source fetch: the active LoadRequest, the data waiting to be cached and
 * the original key. It also holds a Callback that reports a failure, ready data or a reschedule,
 * and a Helper that carries the disk cache strategy.
 */
package loading;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import model.LoadRequest;

public final class SourceFetcher {
    public LoadRequest activeLoad;
    public Object dataToCache;
    public Key originalKey;
    public Callback callback;
    public Helper helper;

    public interface Callback {
        void onFetchFailed(Key attemptedKey, Exception e, LoadRequest.Fetcher fetcher, DataSource dataSource);

        void reschedule(int reason);

        void onFetchReady(Key sourceKey, Object data, LoadRequest.Fetcher fetcher, DataSource dataSource, Key attemptedKey);
    }

    public static final class Helper {
        public DiskCacheStrategy strategy;
    }
}
