// Stand-in for RealmRecyclerViewAdapter (Realm's android-adapters): a RecyclerView adapter over a Realm
// collection that, when asked to, redraws after each change of its results or of its stored list.
// Realm moves a UI thread's view of the data forward only as it delivers the change notice, so an
// updating adapter shows its collection as of the last notice, also while another thread commits.
package io.realm;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RealmRecyclerViewAdapter<T, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final boolean autoUpdate;
    private OrderedRealmCollection<T> data;
    private List<T> seen;
    @SuppressWarnings("rawtypes")
    private final RealmChangeListener listener = results -> {
        seen = new ArrayList<>(data);
        notifyDataSetChanged();
    };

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
        if (on) seen = data == null ? null : new ArrayList<>(data);
        if (data instanceof RealmResults) {
            if (on) ((RealmResults<T>) data).addChangeListener(listener);
            else ((RealmResults<T>) data).removeChangeListener(listener);
        } else if (data instanceof RealmList && ((RealmList<T>) data).isManaged()) {
            if (on) ((RealmList<T>) data).addChangeListener(listener);
            else ((RealmList<T>) data).removeChangeListener(listener);
        }
    }

    private List<T> shown() {
        return autoUpdate && seen != null ? seen : data;
    }

    @Override
    public int getItemCount() {
        return data == null || !data.isValid() ? 0 : shown().size();
    }

    public T getItem(int index) {
        return data == null || index < 0 || index >= shown().size() ? null : shown().get(index);
    }

    public void updateData(OrderedRealmCollection<T> data) {
        listen(this.data, false);
        this.data = data;
        listen(data, true);
        notifyDataSetChanged();
    }
}
