/*
 * Lists call-center numbers in a RecyclerView fed by a view model's LiveData, and passes the
 * tapped number to a selection callback. The constructor starts observing, so each non-null list
 * emitted while the lifecycle owner is active replaces the adapter's copy and redraws. When that
 * copy is empty, the adapter shows a single placeholder row from the empty layout instead of
 * numbers.
 */
package com.cyrarix.awfar.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.callbacks.CallCenterNumberSelect;
import com.cyrarix.awfar.model.CenterNumber;
import com.cyrarix.awfar.viewmodel.CallViewModel;

import java.util.ArrayList;
import java.util.List;

public class CallCenterNumberDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<CenterNumber> numbers = new ArrayList<>();

    private CallCenterNumberSelect listener;

    public CallCenterNumberDialogAdapter(CallViewModel viewModel, LifecycleOwner lifecycleOwner, CallCenterNumberSelect listener){
        this.listener = listener;
        // A null emission is ignored, so the numbers already shown stay on screen.
        viewModel.getCurrentNumberLiveData().observe(lifecycleOwner, list -> {
            if (list != null){
                numbers.clear();
                numbers.addAll(list);
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int layoutId) {
        if(layoutId == R.layout.empty_layout)
            return new EmptyLayout(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false));
        return new CallLayout(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.call_item_layout, viewGroup, false) , listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        if(numbers != null) {
            // Placeholder holders have nothing to bind, so only CallLayout rows read from the
            // list.
            if (viewHolder instanceof CallLayout)
                ((CallLayout) viewHolder).bind(numbers.get(pos));
        }
    }

    @Override
    public int getItemCount() {
        // With no numbers the count is 1 rather than 0, so the placeholder row is created. For
        // example, an empty list gives one EmptyLayout row, and three numbers give three
        // CallLayout rows.
        if(!numbers.isEmpty()){
            return numbers.size();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(numbers != null && numbers.size() != 0){
            return R.layout.call_item_layout;
        }
        return R.layout.empty_layout;
    }

    static class CallLayout extends RecyclerView.ViewHolder {

        TextView number;
        TextView name;
        private CenterNumber phoneNumber;

        CallLayout(@NonNull View itemView, CallCenterNumberSelect listener ) {
            super(itemView);
            number = itemView.findViewById(R.id.numberRec);
            name = itemView.findViewById(R.id.telphoneNmae);
            // The listener is set once per holder and reads phoneNumber at tap time, so it reports
            // the number bound most recently. A tap before the first bind is ignored.
            itemView.setOnClickListener(v -> {
                if(phoneNumber != null)
                    listener.selectCallNUmber(phoneNumber);
            });
        }

        void bind(CenterNumber number){
            phoneNumber = number;
            this.number.setText(number.getPhone());
            this.name.setText(phoneNumber.getName());
        }
    }

    static class EmptyLayout extends RecyclerView.ViewHolder{
        EmptyLayout(@NonNull View itemView) {
            super(itemView);
        }
    }
}
