/*
 * Inflates the accent screen and tints its separator with the vibrant color of the currently
 * selected layout, resolved through the application context.
 */
package app.screens;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixsavo.MyApplication;
import com.ixsavo.R;

public class AccentFragment extends Fragment {

    public AccentFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_accent, container, false);

        View separatorLayer = fragment.findViewById(R.id.custom_separator);
        // The vibrant color value is a color resource id, which getColor turns into an actual
        // color.
        separatorLayer.setBackgroundTintList(ColorStateList.valueOf(MyApplication.instance.getColor(MyApplication.sharedHelper.getSelectedLayout().getVibrant_color())));
        return fragment;
    }
}
