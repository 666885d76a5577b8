/*
 * Shows one image in a zoomable PhotoView with a caption, both read from the starting intent's
 * extras.
 */
package com.cyrarix.awfar.view;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.utils.GlideApp;
import com.github.chrisbanes.photoview.PhotoView;

public class ZoomImageActivity extends BaseActivity {


    TextView actionBarTitle;
    PhotoView image;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zoom_image);
        actionBarTitle = findViewById(R.id.actionBarTitle);
        image = findViewById(R.id.photo_view);
        back = findViewById(R.id.actionBarBack);

        // With no extras the screen stays blank, and the back arrow gets no handler because the
        // return comes before it is set.
        if (getIntent().getExtras() == null) return;

        actionBarTitle.setText(getIntent().getExtras().getString("name", ""));
        // A missing url loads an empty string; not_found_item shows while loading and again if
        // loading fails.
        GlideApp.with(this)
                .load(getIntent().getExtras().getString("url", ""))
                .placeholder(R.drawable.not_found_item)
                .error(R.drawable.not_found_item)
                .into(image);

        back.setOnClickListener(view -> onBackPressed());
    }
}
