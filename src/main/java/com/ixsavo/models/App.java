/*
 * Describes one app entry with a name, banner link, deep link and package name, and builds a list
 * of such entries from a JSON file in the app's assets. Gson fills the private fields by matching
 * JSON keys to their names, so renaming a field changes which key it reads.
 */
package com.ixsavo.models;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class App {
    private String appName;
    private String bannerLink;
    private String deepLink;
    private String packageName;

    public static List<App> LoadAppsList(Context context, String fileName) {
        String json = null;

        try {
            InputStream inputStream = context.getAssets().open(fileName);

            // The asset is read in one call into a buffer sized by available(), then decoded as
            // UTF-8.
            int size = inputStream.available();
            byte[] buffer = new byte[size];

            inputStream.read(buffer);
            inputStream.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            // An IOException leaves json null, so the method returns null rather than throwing.
            ex.printStackTrace();
        }

        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<App>>() {
            }.getType();

            return gson.fromJson(json, type);
        }
        return null;
    }

    public String getAppName() {
        return appName;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
