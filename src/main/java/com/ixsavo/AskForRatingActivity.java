/*
 * Builds a rating prompt whose colours come from the currently selected remote layout. If no
 * layout is selected it uses a built-in default layout made from resource IDs. The screen has a
 * close icon and three buttons, and each gets its own RatingClickListener with a distinct index
 * from 0 to 3. A back-press callback tied to this activity's lifecycle handles the system back
 * action.
 */
package com.ixsavo;

import app.frames.BackPressHandler;
import app.frames.CallbackDispatcher;
import app.frames.RatingClickListener;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.google.android.material.button.MaterialButton;
import com.ixsavo.models.RemoteLayout;

public class AskForRatingActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The getters of the layout return colour resource IDs, not colour values, so each one
        // goes through getColor before use.
        RemoteLayout temp_RemoteLayout = MyApplication.sharedHelper.getSelectedLayout();
        if (temp_RemoteLayout == null) {
            // Fallback when no layout has been chosen, so every colour lookup below has a non-null
            // source.
            temp_RemoteLayout = new RemoteLayout(MyApplication.instance.getString(R.string.affinity_default), 1, R.color.affinity_ask_for_rating_circle, R.color.affinity_ask_for_rating_text, R.drawable.affinity_btn_gradient_bg, R.color.affinity_ask_for_rating_bg);
        }

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_ask_for_rating);
        // Needed because EdgeToEdge lets content draw behind the system bars; the dispatcher
        // receives the inset updates for the main view.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new CallbackDispatcher(0));

        findViewById(R.id.a_a_f_r_main).setBackgroundColor(getColor(temp_RemoteLayout.getBg_color()));
        ((TextView) findViewById(R.id.a_a_f_r_title)).setTextColor(getColor(temp_RemoteLayout.getVibrant_color()));
        ((TextView) findViewById(R.id.a_a_f_r_sub_title)).setTextColor(getColor(temp_RemoteLayout.getVibrant_color()));

        // The close icon is tinted with the vibrant colour so it matches the title text on the
        // layout's background.
        ImageView cross = findViewById(R.id.a_a_f_r_but_1);
        cross.setImageTintList(ColorStateList.valueOf(getColor(temp_RemoteLayout.getVibrant_color())));
        cross.setOnClickListener(new RatingClickListener(this, 0));

        MaterialButton btn1 = findViewById(R.id.a_a_f_r_but_2);
        // The three buttons share one style: vibrant text and icon on the soft background. Only
        // the listener index differs.
        btn1.setTextColor(MyApplication.instance.getColor(temp_RemoteLayout.getVibrant_color()));
        btn1.setBackgroundColor(MyApplication.instance.getColor(temp_RemoteLayout.getSoft_color()));
        btn1.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(temp_RemoteLayout.getVibrant_color())));
        btn1.setOnClickListener(new RatingClickListener(this, 1));

        MaterialButton btn2 = findViewById(R.id.a_a_f_r_but_3);
        btn2.setTextColor(MyApplication.instance.getColor(temp_RemoteLayout.getVibrant_color()));
        btn2.setBackgroundColor(MyApplication.instance.getColor(temp_RemoteLayout.getSoft_color()));
        btn2.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(temp_RemoteLayout.getVibrant_color())));
        btn2.setOnClickListener(new RatingClickListener(this, 2));

        MaterialButton btn3 = findViewById(R.id.a_a_f_r_but_4);
        btn3.setTextColor(MyApplication.instance.getColor(temp_RemoteLayout.getVibrant_color()));
        btn3.setBackgroundColor(MyApplication.instance.getColor(temp_RemoteLayout.getSoft_color()));
        btn3.setIconTint(ColorStateList.valueOf(MyApplication.instance.getColor(temp_RemoteLayout.getVibrant_color())));
        btn3.setOnClickListener(new RatingClickListener(this, 3));


        BackPressHandler backPressedCallback = new BackPressHandler(this, 0);
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is started and is removed when it is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

}
