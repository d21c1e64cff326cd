/*
 * Builds the settings screen from fragment_settings. Each of its nine buttons is tinted with the
 * stored layout's colours: vibrant for text and icon, soft for background. Eight buttons get a
 * NavClickListener that shares one weak reference to MainActivity and carries its own index from 0
 * to 7 in button order. The tip-jar button instead gets an ActionClickListener bound to this
 * fragment. The privacy-options button is shown only when consent information says it is required.
 * onDestroyView removes all nine listeners again.
 */
package com.ixsavo.fragments;

import app.frames.ActionClickListener;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.ump.ConsentInformation;
import com.ixsavo.MainActivity;
import com.ixsavo.MyApplication;
import com.ixsavo.R;
import com.ixsavo.models.RemoteLayout;

import app.screens.NavClickListener;

import java.lang.ref.WeakReference;

public class SettingsFragment extends Fragment {

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Must not be null: every button below dereferences it for its colours, so with no
        // selected layout this method throws.
        RemoteLayout layout = MyApplication.sharedHelper.getSelectedLayout();
        // The reference is weak, so the listeners do not keep the activity alive. requireActivity
        // throws if the fragment is not attached, and the cast requires the host to be
        // MainActivity.
        WeakReference<MainActivity> activityRef = new WeakReference<>((MainActivity) requireActivity());

        // Each button takes the selected layout's colours and its own click handler
        MaterialButton setRemoteButton = view.findViewById(R.id.commandSetRemote);
        // The layout's colour values are resource ids, resolved here through the application
        // instance with getColor. The same vibrant colour is used again for the icon tint.
        setRemoteButton.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        setRemoteButton.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        setRemoteButton.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        // The last argument is this button's index. The remaining NavClickListeners count up in
        // declaration order, ending with 7 for notifications.
        setRemoteButton.setOnClickListener(new NavClickListener(activityRef, setRemoteButton, 0));

        MaterialButton askForRateButton = view.findViewById(R.id.askForRate);
        askForRateButton.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        askForRateButton.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        askForRateButton.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        askForRateButton.setOnClickListener(new NavClickListener(activityRef, askForRateButton, 1));

        MaterialButton aboutButton = view.findViewById(R.id.about);
        aboutButton.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        aboutButton.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        aboutButton.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        aboutButton.setOnClickListener(new NavClickListener(activityRef, aboutButton, 2));

        MaterialButton moreAppsButton = view.findViewById(R.id.commandMoreApps);
        moreAppsButton.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        moreAppsButton.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        moreAppsButton.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        moreAppsButton.setOnClickListener(new NavClickListener(activityRef, moreAppsButton, 3));

        MaterialButton languageSelectorButton = view.findViewById(R.id.commandLanguage);
        languageSelectorButton.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        languageSelectorButton.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        languageSelectorButton.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        languageSelectorButton.setOnClickListener(new NavClickListener(activityRef, languageSelectorButton, 4));

        MaterialButton privacyButton = view.findViewById(R.id.managePrivacy);
        privacyButton.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        privacyButton.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        privacyButton.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        privacyButton.setOnClickListener(new NavClickListener(activityRef, privacyButton, 5));

        // The button is hidden when consent info has not been set or its status is anything other
        // than REQUIRED. Its listener is attached either way.
        if(MyApplication.consentInfo == null || MyApplication.consentInfo.getPrivacyOptionsRequirementStatus() != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            privacyButton.setVisibility(View.GONE);
        } else {
            privacyButton.setVisibility(View.VISIBLE);
        }

        MaterialButton privacyPolicyButton = view.findViewById(R.id.privacy);
        privacyPolicyButton.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        privacyPolicyButton.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        privacyPolicyButton.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        privacyPolicyButton.setOnClickListener(new NavClickListener(activityRef, privacyPolicyButton, 6));

        MaterialButton notificationsButton = view.findViewById(R.id.commandManageNotifications);
        notificationsButton.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        notificationsButton.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        notificationsButton.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        notificationsButton.setOnClickListener(new NavClickListener(activityRef, notificationsButton, 7));

        MaterialButton btnTipJar = view.findViewById(R.id.commandTipJar);
        btnTipJar.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        btnTipJar.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        btnTipJar.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        // This 4 goes to a different listener class than the NavClickListener index 4 on the
        // language button, so the two do not collide.
        btnTipJar.setOnClickListener(new ActionClickListener(this, 4));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Each lookup is null-checked, so ids missing from the view are skipped instead of
        // stopping the loop. The cleared ids match the nine buttons wired in onCreateView.
        super.onDestroyView();
        try {
            View v = getView();
            if (v != null) {
                MaterialButton btn;
                if ((btn = v.findViewById(R.id.commandSetRemote)) != null) btn.setOnClickListener(null);
                if ((btn = v.findViewById(R.id.askForRate)) != null) btn.setOnClickListener(null);
                if ((btn = v.findViewById(R.id.about)) != null) btn.setOnClickListener(null);
                if ((btn = v.findViewById(R.id.commandMoreApps)) != null) btn.setOnClickListener(null);
                if ((btn = v.findViewById(R.id.commandLanguage)) != null) btn.setOnClickListener(null);
                if ((btn = v.findViewById(R.id.managePrivacy)) != null) btn.setOnClickListener(null);
                if ((btn = v.findViewById(R.id.commandManageNotifications)) != null) btn.setOnClickListener(null);
                if ((btn = v.findViewById(R.id.commandTipJar)) != null) btn.setOnClickListener(null);
            }
        } catch (NullPointerException e) {
            e.toString();
        }
    }
}
