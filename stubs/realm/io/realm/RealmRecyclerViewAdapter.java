// Stand-in for RealmRecyclerViewAdapter (Realm's android-adapters): a RecyclerView adapter over a Realm
// collection that, when asked to, redraws after each change of its results or of its stored list.
package io.realm;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final boolean autoUpdate;
    @SuppressWarnings("rawtypes")
    private final RealmChangeListener listener = results -> notifyDataSetChanged();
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
        listen(data, true);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        listen(data, false);
    }

    @SuppressWarnings("unchecked")
    private void listen(OrderedRealmCollection<T> data, boolean on) {
        if (!autoUpdate) return;
        if (data instanceof RealmResults) {
            if (on) ((RealmResults<T>) data).addChangeListener(listener);
            else ((RealmResults<T>) data).removeChangeListener(listener);
        } else if (data instanceof RealmList && ((RealmList<T>) data).isManaged()) {
            if (on) ((RealmList<T>) data).addChangeListener(listener);
            else ((RealmList<T>) data).removeChangeListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        return data == null || !data.isValid() ? 0 : data.size();
    }

    public T getItem(int index) {
        return data == null || index < 0 || index >= data.size() ? null : data.get(index);
    }

    public void updateData(OrderedRealmCollection<T> data) {
        listen(this.data, false);
        this.data = data;
        listen(data, true);
        notifyDataSetChanged();
    }
}
