/*
 * Shows the image whose URL arrives in the "data" extra in a zoomable PhotoView, loading it with
 * Glide after changing http to https.
 */
package com.cyrarix.awfar.view;

import android.os.Bundle;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.utils.GlideApp;
import com.github.chrisbanes.photoview.PhotoView;

import timber.log.Timber;

public class ImageViewerActvity extends BaseActivity {

    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer_actvity);
        PhotoView photoView = findViewById(R.id.imageView);
        // Any exception here, including a missing "data" extra making getStringExtra return null,
        // is only logged, leaving the viewer empty.
        try {
            String url =
                    getIntent().getStringExtra("data").replace("http://","https://");
            Timber.v(url);
            GlideApp.with(ImageViewerActvity.this).load(url)
                    .into(photoView);
        } catch (Exception ex) {
            Timber.tag(TAG).v(ex);
        }
    }
}
