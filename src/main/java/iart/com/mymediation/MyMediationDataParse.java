/*
 * Downloads the mediation configuration on a background thread and picks the waterfall for the
 * device's country. The country comes from the telephony network ISO code. When that code is
 * empty, it comes from a geo-IP lookup instead, with DEFAULT as the fallback. The waterfall and
 * cap_secs go back through OnRemoteDownloadedListener on the main thread, and a null result is
 * reported as a failure.
 */
package iart.com.mymediation;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMediationDataParse extends AsyncTask<String, String, MyMediationDataParse.InternalObject> {
    private static String TAG = "MyMediationDataParse";
    /**
     * Weak, so a pending download does not keep the context alive; doInBackground returns null if
     * the context is gone.
     */
    WeakReference<Context> contextRef;
    boolean dataFetched = false;
    OnRemoteDownloadedListener listener;
    String package_name;

    /**
     * Carries the two objects from the background thread to onPostExecute.
     */
    public class InternalObject {
        JSONObject json;
        JSONObject cap_secs;
    }
    public interface OnRemoteDownloadedListener {
        void onSuccess(JSONObject json, JSONObject cap_secs);
        void onFail();
    }

    public MyMediationDataParse(Context context, String package_name, OnRemoteDownloadedListener listener) {
        this.contextRef = new WeakReference<>(context);
        // Held strongly: the caller keeps no other reference while the download runs.
        this.listener = listener;
        this.package_name = package_name;
    }
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    public InternalObject doInBackground(String... params) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getNetworkCountryIso().toUpperCase();
        // An empty ISO code falls back to the geo-IP service whose URL is in the geoipjsonserver
        // string.
        if (countryCode.equals("")) {
            JSONObject json = JSONParser.getJSONFromUrl(context.getString(ResourceIds.string.geoipjsonserver));
            countryCode = "DEFAULT";
            try {
                countryCode = json.getString("countryCode");
            } catch (JSONException | NullPointerException e) {
                // keep "DEFAULT" when the lookup gives no country
            }

        }
        // The %packagename% placeholder in the configured URL is replaced with the package name
        // given to the constructor.
        JSONObject json = JSONParser.getJSONFromUrl(context.getString(ResourceIds.string.mymediation_json).replace("%packagename%", package_name));
        JSONObject rtn_json = null;
        JSONObject cap_secs = null;
        if (json == null) {
            return null;
        }
        // Example: with country FR and countries {FR: "a", DEFAULT: "b"}, the result is
        // waterfalls.a. Any JSONException here, a missing cap_secs included, retries with the
        // DEFAULT flow. cap_secs keeps what was read before the failure, so it is null when
        // cap_secs itself was missing.
        try {
            cap_secs = json.getJSONObject("cap_secs");
            String flow = json.getJSONObject("countries").getString(countryCode);
            rtn_json = json.getJSONObject("waterfalls").getJSONObject(flow);
        } catch (JSONException json_catch) {
            try {
                String flow = json.getJSONObject("countries").getString("DEFAULT");
                rtn_json = json.getJSONObject("waterfalls").getJSONObject(flow);
            } catch (JSONException e) {
                return null;
            }
        }
        dataFetched = true;
        InternalObject internalObject = new InternalObject();
        internalObject.cap_secs = cap_secs;
        internalObject.json = rtn_json;
        return internalObject;
    }

    @Override
    public void onPostExecute(MyMediationDataParse.InternalObject object) {
        super.onPostExecute(object);
        // With no listener, the result is dropped.
        if (listener == null) {
            return;
        }
        if (object == null) {
            listener.onFail();
        } else {
            JSONObject json = object.json;
            JSONObject cap_secs = object.cap_secs;
            listener.onSuccess(json, cap_secs);
        }
    }
}
