/*
 * Lists notifications in a vertical RecyclerView under a custom back button and title. The adapter
 * receives the list from NotificationViewModel once, at creation. The activity holds a Realm
 * instance for its whole life.
 */
package com.cyrarix.awfar.view;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.view.adapter.NotificationAdapter;
import com.cyrarix.awfar.viewmodel.NotificationViewModel;

import io.realm.Realm;

public class NotificationActivity extends BaseActivity {
    private ImageView actionBarBack;
    private TextView actionBarTitle;
    private RecyclerView notificationRecycler;
    private Realm realm;
    NotificationViewModel notificationViewModel;
    NotificationAdapter notificationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        notificationViewModel = new ViewModelProvider(this).get(NotificationViewModel.class);
        actionBarBack = findViewById(R.id.actionBarBack);
        actionBarTitle = findViewById(R.id.actionBarTitle);
        notificationRecycler = findViewById(R.id.notification_recycler);
        // Each Realm.getDefaultInstance call must be matched by a close; this instance is closed
        // in onDestroy.
        realm = Realm.getDefaultInstance();
        actionBarBack.setOnClickListener(v -> onBackPressed());
        actionBarTitle.setText(getResources().getString(R.string.notification_title));
        // Vertical and not reversed, so the first item sits at the top.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(NotificationActivity.this, RecyclerView.VERTICAL, false);
        notificationRecycler.setLayoutManager(layoutManager);
        notificationRecycler.setItemAnimator(new DefaultItemAnimator());
        notificationAdapter = new NotificationAdapter(notificationViewModel.getallNotification(), NotificationActivity.this);
        notificationRecycler.setAdapter(notificationAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
