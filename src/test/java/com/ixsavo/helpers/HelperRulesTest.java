/*
 * Checks three helpers under Robolectric: AppPreferences' mapping of a stored layout id to a
 * layout resource, NetworkUtils.isConnected against the shadowed ConnectivityManager, and
 * GeneralUtilsKt.loadGlideModule building a GlideModule from its class name.
 */
package com.ixsavo.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import app.util.GeneralUtilsKt;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import org.robolectric.RuntimeEnvironment;
import com.ixsavo.R;
import com.ixsavo.models.RemoteLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The layout id map, the network check and the module loader. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedLayoutsOneToSixInflateTheRemoteAndOthersAreDropped() {
        AppPreferences prefs = AppPreferences.getInstance(context);
        // Every id from 1 to 6 must read back as layout_remote, whatever colours and drawable are
        // stored.
        for (int id = 1; id <= 6; id++) {
            prefs.saveSelectedLayout(new RemoteLayout("t", id, 0, 0, 0, 0));
            assertEquals(R.layout.layout_remote, prefs.getSelectedLayout().getLayout_id());
        }
        // Ids 0 and 7 lie just outside that range. They make getSelectedLayout return null and
        // must also remove the stored selected_layout key.
        for (int id : new int[] {0, 7}) {
            prefs.saveSelectedLayout(new RemoteLayout("t", id, 0, 0, 0, 0));
            assertNull(prefs.getSelectedLayout());
            assertFalse(prefs.preferences.contains("selected_layout"));
        }
    }

    @Test
    public void networkCheckFollowsTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as connected. With the active network info
        // set to null, the check must report no connection.
        assertTrue(NetworkUtils.isConnected(context));
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isConnected(context));
    }

    @Test
    public void moduleLoaderYieldsAGlideModule() {
        assertTrue(GeneralUtilsKt.loadGlideModule(Module.class.getName()) instanceof Module);
    }

    /**
     * Public and static with no-op methods, so it can be built from its class name alone.
     */
    public static class Module implements GlideModule {
        @Override
        public void applyOptions(Context context, GlideBuilder builder) {}

        @Override
        public void registerComponents(Context context, Glide glide, Registry registry) {}
    }
}
