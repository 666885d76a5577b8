// Stand-in for RealmRecyclerViewAdapter (Realm's android-adapters): a RecyclerView adapter over a Realm
// collection that, when asked to, redraws after each change of its results.
package io.realm;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final boolean autoUpdate;
    private final RealmChangeListener<RealmResults<T>> listener = results -> notifyDataSetChanged();
    private OrderedRealmCollection<T> data;

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this(data, autoUpdate, true);
    }

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate, boolean updateOnModification) {
        this.data = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (autoUpdate && data instanceof RealmResults) ((RealmResults<T>) data).addChangeListener(listener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (autoUpdate && data instanceof RealmResults) ((RealmResults<T>) data).removeChangeListener(listener);
    }

    @Override
    public int getItemCount() {
        return data == null || !data.isValid() ? 0 : data.size();
    }

    public T getItem(int index) {
        return data == null || index < 0 || index >= data.size() ? null : data.get(index);
    }

    public void updateData(OrderedRealmCollection<T> data) {
        if (autoUpdate && this.data instanceof RealmResults) ((RealmResults<T>) this.data).removeChangeListener(listener);
        this.data = data;
        if (autoUpdate && data instanceof RealmResults) ((RealmResults<T>) data).addChangeListener(listener);
        notifyDataSetChanged();
    }
}
