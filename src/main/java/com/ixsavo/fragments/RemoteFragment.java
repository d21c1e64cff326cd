/*
 * Shows the remote screen for the stored selected layout. onCreateView inflates that layout's
 * resource and setClickListeners hooks fourteen view ids to one shared MainClickListener.
 * onDestroyView clears those same ids. When there is no layout, either resource id is zero, or any
 * step throws, it asks MainActivity to open layout selection and returns an empty View.
 * inflatedView is the state shared by these methods.
 */
package com.ixsavo.fragments;

import app.frames.MainClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixsavo.models.LayoutResources;
import com.ixsavo.MainActivity;
import com.ixsavo.MyApplication;
import com.ixsavo.models.RemoteLayout;

public class RemoteFragment extends Fragment {

    /**
     * Set only after a successful inflation; the fallback paths leave it untouched, so
     * onDestroyView skips cleanup when nothing was inflated.
     */
    public View inflatedView;

    public RemoteFragment() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            RemoteLayout layout = MyApplication.sharedHelper.getSelectedLayout();
            if (layout == null) {
                ((MainActivity) getActivity()).openLayoutSelection();
                return new View(requireContext());
            }

            // A zero layout resource for the stable id is rejected just like a missing layout.
            if (LayoutResources.forStableId(layout.getStableLayoutId()) == 0) {
                ((MainActivity) getActivity()).openLayoutSelection();
                return new View(requireContext());
            }

            // This is the resource actually inflated. It is separate from the stable id checked
            // above, and both must be nonzero to get past this point.
            int layoutRes = layout.getLayout_id();
            if (layoutRes == 0) {
                ((MainActivity) getActivity()).openLayoutSelection();
                return new View(requireContext());
            }

            // attachToRoot is false because the fragment framework attaches the returned view to
            // the container itself.
            inflatedView = inflater.inflate(layoutRes, container, false);
            setClickListeners(inflatedView);
            return inflatedView;

        } catch (Exception e) {
            ((MainActivity) getActivity()).openLayoutSelection();
            return new View(requireContext());
        }
    }

    /**
     * Returns without wiring anything when the activity is gone or closing. Every one of the
     * fourteen ids must exist in the given view, because each lookup is dereferenced directly.
     */
    public final void setClickListeners(View view) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;

        // All remote buttons share one click handler
        MainClickListener listener = new MainClickListener(activity, 2);

        view.findViewById(2131296413).setOnClickListener(listener);
        view.findViewById(2131296415).setOnClickListener(listener);
        view.findViewById(2131296416).setOnClickListener(listener);
        view.findViewById(2131296417).setOnClickListener(listener);
        view.findViewById(2131296419).setOnClickListener(listener);

        view.findViewById(2131296399).setOnClickListener(listener);
        view.findViewById(2131296404).setOnClickListener(listener);
        view.findViewById(2131296428).setOnClickListener(listener);
        view.findViewById(2131296405).setOnClickListener(listener);
        view.findViewById(2131296406).setOnClickListener(listener);

        view.findViewById(2131296427).setOnClickListener(listener);
        view.findViewById(2131296429).setOnClickListener(listener);
        view.findViewById(2131296407).setOnClickListener(listener);
        view.findViewById(2131296410).setOnClickListener(listener);
    }

    @Override
    public void onDestroyView() {
        // Drops the fourteen listeners that setClickListeners set. A missing id throws, and the
        // catch stops the loop at that point, leaving the remaining ids unchanged.
        super.onDestroyView();
        if (inflatedView != null) {
            try {
                View v = inflatedView;
                v.findViewById(2131296413).setOnClickListener(null);
                v.findViewById(2131296415).setOnClickListener(null);
                v.findViewById(2131296416).setOnClickListener(null);
                v.findViewById(2131296417).setOnClickListener(null);
                v.findViewById(2131296419).setOnClickListener(null);

                v.findViewById(2131296399).setOnClickListener(null);
                v.findViewById(2131296404).setOnClickListener(null);
                v.findViewById(2131296428).setOnClickListener(null);
                v.findViewById(2131296405).setOnClickListener(null);
                v.findViewById(2131296406).setOnClickListener(null);

                v.findViewById(2131296427).setOnClickListener(null);
                v.findViewById(2131296429).setOnClickListener(null);
                v.findViewById(2131296407).setOnClickListener(null);
                v.findViewById(2131296410).setOnClickListener(null);
            } catch (NullPointerException e) {
                e.toString();
            }
            // Cleared whether or not the unhooking finished, so a later call does nothing until
            // the view is inflated again.
            inflatedView = null;
        }
    }
}
