/*
 * Lists the app's supported languages as radio buttons and saves the user's choice. The device
 * language, or English if it is not supported, becomes the first "default" entry, followed by
 * every other supported language, and each button's view ID equals its index in languageOptions.
 * Confirming or choosing the default writes the code to the selected_language preference, applies
 * it to this activity's resources and restarts MainActivity in a fresh task. onResume either hides
 * the ad and purchase views for premium users or loads a fresh native ad. The purchase button
 * starts a billing flow for the product the billing manager already holds.
 */
package com.ixsavo;

import app.frames.StringPair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import billing.BillingManager;

import com.android.billingclient.api.BillingFlowParams;

import iart.com.mymediation.MyMNative;
import iart.com.mymediation.nativeads.NativeAdBuilder;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    public RadioGroup languageGroup;
    public Button confirmButton;
    /**
     * Handled as possibly null everywhere, so a layout without a purchase button still works.
     */
    public View purchaseButton;
    public ImageView useDefaultButton;
    public ViewGroup adContainer;
    /**
     * Each pair holds a language code in first and the label shown to the user in second; list
     * index i is the radio button ID.
     */
    public ArrayList<StringPair> languageOptions;
    /**
     * Ends onCreate as a code from the supported list; the default button also saves this value.
     */
    public String defaultLanguage;
    /**
     * Held so the previous ad can be destroyed before a new one replaces it, and again in
     * onDestroy.
     */
    public NativeAdBuilder nativeAd;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);
        EdgeToEdge.enable(this);

        languageGroup = findViewById(R.id.rgLanguages);
        confirmButton = findViewById(R.id.btnConfirm);
        useDefaultButton = findViewById(R.id.btnUseDefault);
        purchaseButton = findViewById(R.id.btnPurchase);
        adContainer = findViewById(R.id.language_selection_native_ad_container);

        languageOptions = new ArrayList<>();

        // Takes only the language part of the current configuration's locale, so regional variants
        // fall into one entry.
        defaultLanguage = getResources().getConfiguration().locale.getLanguage();

        // Twenty-one codes; the same set appears again in the label switch and in the list of
        // options below.
        String[] supportedLanguages = {"ar", "ca", "zh", "nl", "en", "fr", "de", "iw", "hi", "id", "it", "ja", "ko", "pl", "pt", "ru", "es", "sv", "th", "tr", "vi"};

        boolean isSupported = false;
        for (String s : supportedLanguages) {
            if (s.equals(defaultLanguage)) {
                isSupported = true;   // 1 or true if default language is in supported languages else 0 or false
                break;
            }
        }

        if (!isSupported) {
            // Example: a device language of "xx" matches none of the codes and falls back to "en",
            // so the first entry becomes English.
            defaultLanguage = "en";
        }

        // Builds a suffix such as " (" + French name + ")" for "fr", appended to the
        // language_default label.
        String defaultLang = " (";
        switch (defaultLanguage) {
            case "ar":
                defaultLang += getString(R.string.arabic_l_s);
                break;
            case "ca":
                defaultLang += getString(R.string.catalan_l_s);
                break;
            case "zh":
                defaultLang += getString(R.string.chineset_l_s);
                break;
            case "nl":
                defaultLang += getString(R.string.dutch_l_s);
                break;
            case "en":
                defaultLang += getString(R.string.english_l_s);
                break;
            case "fr":
                defaultLang += getString(R.string.french_l_s);
                break;
            case "de":
                defaultLang += getString(R.string.german_l_s);
                break;
            case "iw":
                defaultLang += getString(R.string.hebrew_l_s);
                break;
            case "hi":
                defaultLang += getString(R.string.hindi_l_s);
                break;
            case "id":
                defaultLang += getString(R.string.indonesian_l_s);
                break;
            case "it":
                defaultLang += getString(R.string.italian_l_s);
                break;
            case "ja":
                defaultLang += getString(R.string.japanese_l_s);
                break;
            case "ko":
                defaultLang += getString(R.string.korean_l_s);
                break;
            case "pl":
                defaultLang += getString(R.string.polish_l_s);
                break;
            case "pt":
                defaultLang += getString(R.string.portuguese_l_s);
                break;
            case "ru":
                defaultLang += getString(R.string.russian_l_s);
                break;
            case "es":
                defaultLang += getString(R.string.spanish_l_s);
                break;
            case "sv":
                defaultLang += getString(R.string.swedish_l_s);
                break;
            case "th":
                defaultLang += getString(R.string.thai_l_s);
                break;
            case "tr":
                defaultLang += getString(R.string.turkish_l_s);
                break;
            case "vi":
                defaultLang += getString(R.string.vietnamese_l_s);
                break;
            default:
                defaultLang += getString(R.string.english_l_s);
                break;
        }
        defaultLang += ")";

        // Index 0 is always the default entry, so the list ends with 21 items: the default plus
        // the 20 other codes.
        languageOptions.add(new StringPair(defaultLanguage, getString(R.string.language_default) + defaultLang));

        String language1 = languageOptions.get(0).first;// eg (defaultLanguage = ar), add ar at index 0 above then repeat other languges but without ar (if default = ar)
        if (!language1.equals("ar"))
            languageOptions.add(new StringPair("ar", getString(R.string.arabic_l_s)));
        if (!language1.equals("ca"))
            languageOptions.add(new StringPair("ca", getString(R.string.catalan_l_s)));
        if (!language1.equals("zh"))
            languageOptions.add(new StringPair("zh", getString(R.string.chineset_l_s)));
        if (!language1.equals("nl"))
            languageOptions.add(new StringPair("nl", getString(R.string.dutch_l_s)));
        if (!language1.equals("en"))
            languageOptions.add(new StringPair("en", getString(R.string.english_l_s)));
        if (!language1.equals("fr"))
            languageOptions.add(new StringPair("fr", getString(R.string.french_l_s)));
        if (!language1.equals("de"))
            languageOptions.add(new StringPair("de", getString(R.string.german_l_s)));
        if (!language1.equals("iw"))
            languageOptions.add(new StringPair("iw", getString(R.string.hebrew_l_s)));
        if (!language1.equals("hi"))
            languageOptions.add(new StringPair("hi", getString(R.string.hindi_l_s)));
        if (!language1.equals("id"))
            languageOptions.add(new StringPair("id", getString(R.string.indonesian_l_s)));
        if (!language1.equals("it"))
            languageOptions.add(new StringPair("it", getString(R.string.italian_l_s)));
        if (!language1.equals("ja"))
            languageOptions.add(new StringPair("ja", getString(R.string.japanese_l_s)));
        if (!language1.equals("ko"))
            languageOptions.add(new StringPair("ko", getString(R.string.korean_l_s)));
        if (!language1.equals("pl"))
            languageOptions.add(new StringPair("pl", getString(R.string.polish_l_s)));
        if (!language1.equals("pt"))
            languageOptions.add(new StringPair("pt", getString(R.string.portuguese_l_s)));
        if (!language1.equals("ru"))
            languageOptions.add(new StringPair("ru", getString(R.string.russian_l_s)));

        if (!language1.equals("es"))
            languageOptions.add(new StringPair("es", getString(R.string.spanish_l_s)));
        if (!language1.equals("sv"))
            languageOptions.add(new StringPair("sv", getString(R.string.swedish_l_s)));
        if (!language1.equals("th"))
            languageOptions.add(new StringPair("th", getString(R.string.thai_l_s)));
        if (!language1.equals("tr"))
            languageOptions.add(new StringPair("tr", getString(R.string.turkish_l_s)));
        if (!language1.equals("vi"))
            languageOptions.add(new StringPair("vi", getString(R.string.vietnamese_l_s)));

        // Because setId(i) uses the list index, getCheckedRadioButtonId can be used directly to
        // index languageOptions in onClick.
        for (int i = 0; i < languageOptions.size(); i++) {
            StringPair pair = languageOptions.get(i);
            RadioButton radioButton = new RadioButton(this);
            radioButton.setId(i);
            radioButton.setText(pair.second);
            radioButton.setTextSize(16);
            // Padding and text size are set in pixels on each button created at runtime, since
            // none of them come from a layout.
            radioButton.setPadding(32, 24, 32, 24);
            languageGroup.addView(radioButton);
        }

        // Check the saved language, falling back to the first option
        String savedLanguage = MyApplication.sharedHelper.preferences.getString("selected_language", null);
        boolean savedFound = false;
        if (savedLanguage != null) {
            // If the saved code equals the default language it matches index 0, because that code
            // was left out of the later entries.
            for (int i = 0; i < languageOptions.size(); i++) {
                if (languageOptions.get(i).first.equals(savedLanguage)) {
                    languageGroup.check(i);
                    savedFound = true;
                    break;
                }
            }
        }
        // Covers both a first visit and a saved code that is no longer listed; both fall back to
        // the default entry.
        if (!savedFound) {
            if (languageOptions.size() > 0) {
                languageGroup.check(0);
            }
        }

        confirmButton.setOnClickListener(this);
        useDefaultButton.setOnClickListener(this);

        if (purchaseButton != null) {
            purchaseButton.setOnClickListener(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A missing ad container skips the premium handling as well, including the purchase button
        // and the rew view.
        if (adContainer == null) {
            return;
        }

        // Premium users see no ad, no purchase button and no rew view; views are set invisible, so
        // they still keep their space.
        if (MyApplication.sharedHelper.isPremium()) {
            adContainer.setVisibility(View.INVISIBLE);
            if (purchaseButton != null) {
                purchaseButton.setVisibility(View.INVISIBLE);
            }
            findViewById(R.id.rew).setVisibility(View.INVISIBLE);
        } else {
            if (purchaseButton != null) {
                purchaseButton.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.rew).setVisibility(View.VISIBLE);

            adContainer.setVisibility(View.VISIBLE);

            // Destroy the previous ad first, because onResume runs on every return to the screen
            // and would otherwise stack up ads.
            if (nativeAd != null) {
                nativeAd.destroy();
            }

            MyMNative object = MyMNative.getInstance(getApplication(), "select_language_banner_ad", 2);

            nativeAd = object.getAd();
            View nativeAdView = nativeAd.getAdView();

            // A View can have only one parent, and addView throws if the ad view is still attached
            // to an earlier container.
            if (nativeAdView.getParent() != null) {
                ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
            }

            adContainer.removeAllViews();
            adContainer.addView(nativeAdView);
        }
    }

    @Override
    public final void onDestroy() {
        // Listeners, child views and the list are released and the fields set to null so the views
        // and ad are no longer reachable from this activity.
        super.onDestroy();

        if (confirmButton != null) {
            confirmButton.setOnClickListener(null);
        }

        if (useDefaultButton != null) {
            useDefaultButton.setOnClickListener(null);
        }

        if (purchaseButton != null) {
            purchaseButton.setOnClickListener(null);
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        if (languageGroup != null) {
            languageGroup.removeAllViews();
        }

        languageGroup = null;
        confirmButton = null;
        useDefaultButton = null;
        purchaseButton = null;
        adContainer = null;

        if (languageOptions != null) {
            languageOptions.clear();
            languageOptions = null;
        }

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            String selectedLanguage = null;
            // Returns -1 when nothing is checked; the size check also rejects any ID that is not a
            // list index.
            int i = languageGroup.getCheckedRadioButtonId();
            if (i != -1 && i < languageOptions.size()) {
                selectedLanguage = languageOptions.get(i).first;
                MyApplication.sharedHelper.preferences.edit().putString("selected_language", selectedLanguage).apply();
                MyApplication.setAppLocale(this, selectedLanguage);
            }
            // When no valid button is checked, selectedLanguage stays null: nothing is saved and
            // MainActivity gets no language extra.
            launchMain(selectedLanguage);
        } else if (view == useDefaultButton) {
            MyApplication.sharedHelper.preferences.edit().putString("selected_language", defaultLanguage).apply();
            MyApplication.setAppLocale(this, defaultLanguage);
            // The default choice is saved and applied, but MainActivity gets no language_code
            // extra here.
            launchMain(null);
        } else if (view == purchaseButton) {
            try {
                BillingManager billingManager = MyApplication.billingManager;
                // The flow starts only after the billing manager has initialised and loaded
                // product details; otherwise the tap does nothing.
                if (billingManager.initialized && billingManager.productDetails != null) {
                    // A single-product flow built from the product details the billing manager has
                    // already loaded.
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = List.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(billingManager.productDetails).build());
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                    // The response code is read and thrown away, and any exception ends the
                    // attempt without feedback.
                    billingManager.billingClient.launchBillingFlow(this, billingFlowParams).getResponseCode();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Passes the language code as the language_code extra only when it is non-null.
     */
    public final void launchMain(String selectedLanguage) {
        Intent intent = new Intent(this, MainActivity.class);
        if (selectedLanguage != null) {
            intent.putExtra("language_code", selectedLanguage);
        }
        // NEW_TASK with CLEAR_TASK removes the existing task, so MainActivity starts as the new
        // root and back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.loc_enter_anim, R.anim.zero_anim);
        finish();
    }
}
