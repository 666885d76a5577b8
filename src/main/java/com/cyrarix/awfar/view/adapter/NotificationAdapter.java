/*
 * Shows notifications in a RecyclerView, one row per notification with its title and body. The row
 * count and the row contents come from the adapter's own list field. That field starts as the
 * Realm collection passed in, and setNotifications replaces it wholesale and redraws every row.
 */
package com.cyrarix.awfar.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.model.Notification;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.List;

public class NotificationAdapter extends RealmRecyclerViewAdapter<Notification ,NotificationAdapter.NotificationViewHolder> {

    /**
     * getItemCount and onBindViewHolder read this field instead of the base class's data, so it
     * must hold a non-null list whenever the RecyclerView asks for rows.
     */
    List<Notification> notifications;
    Context context;

    public NotificationAdapter(@Nullable OrderedRealmCollection<Notification> data,Context context) {
        // Passing true turns on the base adapter's automatic row updates when the given Realm
        // collection changes.
        super(data, true);
        this.notifications=data;
        this.context=context;

    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item,parent,false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        Notification notification=notifications.get(position);
        holder.notificationBody.setText(notification.getBody());
        holder.notificationTitle.setText(notification.getTitle());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView notificationTitle, notificationBody;
        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            notificationTitle=itemView.findViewById(R.id.notification_title);
            notificationBody=itemView.findViewById(R.id.notification_body);
        }
    }

    /**
     * Only this field changes; the collection the base adapter watches stays the one from the
     * constructor. notifyDataSetChanged then rebinds every visible row from the new list.
     */
    public void setNotifications(List<Notification> notifications) {
        this.notifications=notifications;
        notifyDataSetChanged();
    }
}
