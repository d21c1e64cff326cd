/*
 * Immutable pair of a source Key and the Fetcher for its data; the Fetcher reports the DataSource
 * it reads from.
 */
package model;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;

public final class LoadRequest {
    public final Key sourceKey;
    public final Fetcher fetcher;

    public LoadRequest(Key sourceKey, Fetcher fetcher) {
        this.sourceKey = sourceKey;
        this.fetcher = fetcher;
    }

    public interface Fetcher {
        DataSource getDataSource();
    }
}
