/*
 * Shows the order statistics screen by hosting StaticDetailsFragment in its container and titling
 * the support action bar.
 */
package com.cyrarix.awfar.view;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.view.ui.StaticDetailsFragment;

public class NavigationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, new StaticDetailsFragment()).commit();
        // The title is set only on Lollipop and later; older versions keep the default action bar
        // title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(getResources().getString(R.string.orders_static));
        }
    }

}
