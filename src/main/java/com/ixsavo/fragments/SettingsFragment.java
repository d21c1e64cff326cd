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

/**
 * Settings menu whose buttons are tinted with the selected layout's colours. Each button opens a
 * destination chosen by its index in NavClickListener, except the tip jar button, which uses
 * ActionClickListener.
 */
public class SettingsFragment extends Fragment {

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The selected layout must not be null here, because every button reads its colours from
        // it with no fallback.
        RemoteLayout layout = MyApplication.sharedHelper.getSelectedLayout();
        // One weak reference is shared by all NavClickListeners, so no click handler holds the
        // activity strongly.
        WeakReference<MainActivity> activityRef = new WeakReference<>((MainActivity) requireActivity());

        // Each button takes the selected layout's colours and its own click handler
        MaterialButton setRemoteButton = view.findViewById(R.id.commandSetRemote);
        // The layout's colour fields are resource ids resolved through MyApplication.instance. The
        // vibrant colour goes to text and icon tint, and the soft colour goes to the background.
        setRemoteButton.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        setRemoteButton.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        setRemoteButton.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        // The third argument picks the destination inside NavClickListener. Indices 0 to 7 are one
        // per button and must stay in step with it.
        setRemoteButton.setOnClickListener(new NavClickListener(activityRef, setRemoteButton, 0));

        MaterialButton askForRateButton = view.findViewById(R.id.askForRate);
        askForRateButton.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        askForRateButton.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        askForRateButton.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        askForRateButton.setOnClickListener(new NavClickListener(activityRef, askForRateButton, 1));

        MaterialButton guideButton = view.findViewById(R.id.about);
        guideButton.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        guideButton.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        guideButton.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        guideButton.setOnClickListener(new NavClickListener(activityRef, guideButton, 2));

        MaterialButton themSelectorButton = view.findViewById(R.id.commandMoreApps);
        themSelectorButton.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        themSelectorButton.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        themSelectorButton.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        themSelectorButton.setOnClickListener(new NavClickListener(activityRef, themSelectorButton, 3));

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

        // The privacy button is visible only when consent information exists and reports privacy
        // options as REQUIRED. A null consentInfo hides it, and its listener is attached either
        // way.
        if(MyApplication.consentInfo == null || MyApplication.consentInfo.getPrivacyOptionsRequirementStatus() != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            privacyButton.setVisibility(View.GONE);
        } else {
            privacyButton.setVisibility(View.VISIBLE);
        }

        MaterialButton btnContactFragment = view.findViewById(R.id.privacy);
        btnContactFragment.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        btnContactFragment.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        btnContactFragment.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        btnContactFragment.setOnClickListener(new NavClickListener(activityRef, btnContactFragment, 6));

        MaterialButton navButton = view.findViewById(R.id.commandManageNotifications);
        navButton.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        navButton.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        navButton.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        navButton.setOnClickListener(new NavClickListener(activityRef, navButton, 7));

        MaterialButton btnTipJar = view.findViewById(R.id.commandTipJar);
        btnTipJar.setTextColor(MyApplication.instance.getColor(layout.getVibrant_color()));
        btnTipJar.setBackgroundColor(MyApplication.instance.getColor(layout.getSoft_color()));
        btnTipJar.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(layout.getVibrant_color())));
        // The 4 here is an ActionClickListener code, unrelated to NavClickListener index 4 used by
        // the language button.
        btnTipJar.setOnClickListener(new ActionClickListener(this, 4));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each lookup is null-checked, so a button absent from the view is skipped and the
        // remaining ones are still cleared.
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
