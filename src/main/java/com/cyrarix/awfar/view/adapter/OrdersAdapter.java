/*
 * Shows Realm orders as cards whose action controls depend on the order's status, the logged
 * shopper's role and checks on the order's date. onCreateViewHolder inflates a card and records
 * its holder. onBindViewHolder cancels the holder's earlier timer, fills the text fields, starts a
 * new countdown to the delivery start and wires every click listener to the bound order. It ends
 * with UpdateView, which either locks the card or lets UpdateActionView pick which buttons show.
 * Clicks reach the two callbacks, the dialer, the map, ReturnedOrderActivity, or a network request
 * that puts the order in delivery, and removeCallBacks clears both callbacks and stops every
 * recorded timer.
 */
package com.cyrarix.awfar.view.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.callbacks.OrderDeliveryCallBack;
import com.cyrarix.awfar.callbacks.OrderSelectedCallBack;
import com.cyrarix.awfar.model.DefaultResponse;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.network.api.ApiManagerRx;
import com.cyrarix.awfar.utils.Constants;
import com.cyrarix.awfar.utils.Utils;
import com.cyrarix.awfar.view.ReturnedOrderActivity;
import com.google.android.material.textfield.TextInputEditText;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Rows come straight from the Realm collection through getItem, so the adapter keeps no list of
 * its own.
 */
public class OrdersAdapter extends RealmRecyclerViewAdapter<Order, OrdersAdapter.OrdersViewHolder> {

    private static final String TAG = OrdersAdapter.class.getSimpleName();

    /**
     * Told which order was picked, with the order id in a bundle under Constants.OrderIDIntent. A
     * card tap passes true, while starting delivery or submitting a delivery state passes false.
     */
    OrderSelectedCallBack orderSelectedCallBack;
    /**
     * Receives the pay, delivery-state, print, transfer and delete actions, and each call site
     * checks it for null first.
     */
    private OrderDeliveryCallBack orderDeliveryCallBack;
    // every holder made, so removeCallBacks can stop their timers
    private final Set<OrdersViewHolder> holders = new HashSet<>();

    public OrdersAdapter(OrderedRealmCollection<Order> data,
                         OrderDeliveryCallBack deliveryState, OrderSelectedCallBack orderSelectedCallBack) {
        // The two true flags make RealmRecyclerViewAdapter follow changes to the collection,
        // including edits to the orders themselves, so Realm writes redraw the list and rebind its
        // cards.
        super(data, true, true);
        this.orderDeliveryCallBack = deliveryState;
        this.orderSelectedCallBack = orderSelectedCallBack;
    }

    @Override
    public OrdersViewHolder
    onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the card to the parent itself. Passing
        // the parent still lets the layout params of the card's root apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.big_ticket_order, viewGroup, false);
        OrdersViewHolder holder = new OrdersViewHolder(v);
        holders.add(holder);
        return holder;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull OrdersViewHolder holder, int i) {
        // A recycled holder may still run the timer started for its previous order. Without this
        // cancel, that timer would keep writing the old countdown into this card.
        if (holder.countDownTimer != null) holder.countDownTimer.cancel();
        final Order order = getItem(i);
        // The total goes through Utils.getTruncateDouble as a string before a fixed suffix is
        // appended.
        holder.OrderTotal.setText(Utils.getTruncateDouble(String.valueOf(order.getTotal())) + "ج");

        // The distance is divided by 1000 and shown with one decimal before a fixed suffix, so
        // 2340 gives "2.3". String.format uses the default locale here, so the decimal separator
        // follows the device's locale.
        holder.distance.setText(String.format("%.1f", (double) order.getDistance() / 1000) + " كم");

        // Read from the logged shopper on each bind; a shopper with custom_metro set sees no
        // delivery-time row.
        if (Prefrences.GetLoggedShopper().isCustom_metro()) {
            holder.delivery_time_lay.setVisibility(View.GONE);
        } else {
            holder.delivery_time_lay.setVisibility(View.VISIBLE);
        }

        // Only the ROLE_SUBER_VISOR role makes the delete icon visible here.
        if (Prefrences.GetLoggedShopper().getRole() == Shopper.ROLE_SUBER_VISOR) {
            holder.delete_Order.setVisibility(View.VISIBLE);
        }

        // The address is cut to at most 60 characters and ".." is appended every time. A
        // 75-character address shows its first 60 characters and a 20-character one shows all 20,
        // both followed by "..".
        int inx = order.getShipping_address().length() > 60 ? 60 : order.getShipping_address().length();
        holder.OrderAddressTV.setText(order.getShipping_address().substring(0, inx) + "..");
        holder.OrderDate.setText(order.getDelivery_date());
        Timber.v("order id : %s === delivery date :  %s", order.getOrder_id(), order.getDelivery_date());
        // Concatenating with "" passes a String, because TextView.setText(int) would treat the
        // count as a string resource id.
        holder.OrderProductsNum.setText(order.getProducts().size() + "");
        holder.OrderID.setText(order.getOrder_id());
        holder.StoreName.setText(order.getStore_name());
        holder.DeliveryTime.setText(order.getDelivery_time());
        // Shows the customer type in parentheses, then the status name from the resource id that
        // Order.orderStatusIdNameResourceId returns for the order.
        holder.OrderStatusTV.setText(" (" + order.getCustomer_type() + ") " + holder.itemView.getContext().getResources().getString(Order.orderStatusIdNameResourceId(order)));
        int color = Order.orderStatusIdColorResourceId(order);
        // The status colour comes back as a colour resource id and is resolved through the card's
        // resources before it is painted.
        holder.order_color_status.setBackgroundColor(holder.itemView.getContext().getResources().getColor(color));
        holder.OrderCustomerName.setText(order.getFirstname() + " " + order.getLastname());
        // Kept on the holder so the next bind can cancel it. It is null when the remaining time
        // could not be computed. The last order's blinking or finished colour is cleared first.
        holder.timerLayout.setBackground(null);
        holder.countDownTimer = AddRemanningTime(order, holder.OrderRemainningTimeTv, holder.timerLayout);
        holder.payment_type.setText(order.getPayment_code());
        // Listeners are set again on every bind, so each lambda captures the order shown now and
        // not one bound to this holder earlier.
        holder.big_ticket.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString(Constants.OrderIDIntent, order.getOrder_id());
            if (orderSelectedCallBack != null) orderSelectedCallBack.onOrderItemSelected(bundle, true);
        });
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. An empty phone string gets a toast instead.
        holder.CustomerCallBut.setOnClickListener(view -> {
            Timber.e("onClick: " + order.getTelepohne());
            if (order.getTelepohne().isEmpty()) {
                Toast.makeText(holder.itemView.getContext(), holder.itemView.getContext().getResources().getString(R.string.NoPhoneAvel), Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + order.getTelepohne()));
                holder.itemView.getContext().startActivity(intent);
            }

        });
        holder.startOrderToDeliveryBut.setOnClickListener(view -> {
            // Sends the logged shopper's user id and the order id asynchronously. Retrofit on
            // Android runs these callbacks on the main thread, which lets them touch the card's
            // views.
            new ApiManagerRx().getOrderCallesRx().
                    updateToStartDelivery(Prefrences.GetLoggedShopper().getUser_id(), order.getOrder_id())
                    .enqueue(new Callback<DefaultResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<DefaultResponse> call, @NonNull Response<DefaultResponse> response) {
                            Timber.e("StartOrderToDelivery onResponse: " + response.isSuccessful() + " " + response.code());
                            // An HTTP success with a body always shows the server's message, but
                            // only a body whose isError is false changes the card. Any other
                            // response shows the generic server error.
                            if (response.isSuccessful() && response.body() != null) {
                                Toast.makeText(holder.itemView.getContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                                if (!response.body().isError()) {
                                    // After a start without error, the start button hides, the
                                    // delivery form shows unless the shopper is a collector, and
                                    // the selection callback is told with false.
                                    holder.startOrderToDeliveryBut.setVisibility(View.GONE);
                                    if (!Shopper.IsCollector()) {
                                        holder.orderdeliverylayout.setVisibility(View.VISIBLE);
                                    }
                                    // On later binds UpdateActionView shows the delivery form only
                                    // when isIn_delivery is true, not because of the visibility
                                    // set just above.
                                    Order.setIn_deliveryRealm(order.getOrder_id());
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Constants.OrderIDIntent, order.getOrder_id());
                                    if (orderSelectedCallBack != null) orderSelectedCallBack.onOrderItemSelected(bundle, false);
                                }
                            } else {
                                Toast.makeText(holder.itemView.getContext(), holder.itemView.getContext().getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<DefaultResponse> call, @NonNull Throwable t) {
                            // A failure to get a usable response, such as no network, shows the
                            // connection error toast.
                            Timber.e("onFailure: StartOrderToDelivery %s", t.getMessage());
                            Toast.makeText(holder.itemView.getContext(), holder.itemView.getContext().getResources().getString(R.string.internetConnectionError), Toast.LENGTH_LONG).show();
                        }
                    });
        });
        holder.payedBut.setOnClickListener(view -> {
            if (orderDeliveryCallBack != null) orderDeliveryCallBack.showOrderPayForDialog(order);
        });
        // Tapping the address opens a map at the order's latitude and longitude through
        // Utils.OpenMap.
        holder.address_layout.setOnClickListener(view -> {
            Utils.OpenMap(holder.itemView.getContext(), order.getLat(), order.getLongitude());
        });

        // RadioGroup reports -1 when nothing is checked, so the button first insists on a choice.
        // Done maps to DELIVERED, Canceled to NOT_DELIVERD and Returned to DELIVERED_INCOMPLETE.
        holder.DeliveredBut.setOnClickListener(view -> {
            int status_type = -1;
            if (holder.OrderSatateRG.getCheckedRadioButtonId() == -1) {
                Toast.makeText(holder.itemView.getContext(), holder.itemView.getContext().getResources().getString(R.string.deliverytype), Toast.LENGTH_LONG).show();
                return;
            } else if (holder.OrderSatateRG.getCheckedRadioButtonId() == R.id.DoneRB) {
                status_type = Order.ORDER_STATUS_ID_DELIVERED;
            } else if (holder.OrderSatateRG.getCheckedRadioButtonId() == R.id.CanceledRB) {
                status_type = Order.ORDER_STATUS_ID_NOT_DELIVERD;
            } else if (holder.OrderSatateRG.getCheckedRadioButtonId() == R.id.ReturnedRB) {
                // Returned opens ReturnedOrderActivity with the order id under "order_id" and
                // sends nothing from this card, because the check below skips that status.
                status_type = Order.ORDER_STATUS_ID_DELIVERED_INCOMPLETE;
                Intent intent = new Intent(holder.itemView.getContext(), ReturnedOrderActivity.class);
                intent.putExtra("order_id", order.getOrder_id());
                holder.itemView.getContext().startActivity(intent);
            }
            if (status_type != Order.ORDER_STATUS_ID_DELIVERED_INCOMPLETE) {

                // The request map carries the logged shopper's user id as collector_id, the chosen
                // status, the alternative-used flag as 1 or 0, and the customer id as a string.
                Map<String, Object> map = new HashMap<>();
                map.put("collector_id", Prefrences.GetLoggedShopper().getUser_id());
                map.put("order_id", order.getOrder_id());
                map.put("status_type", status_type);
                map.put("used_alternate", order.getUsed_alternative() ? 1 : 0);
                map.put("customer_id", order.getCustomer_id() + "");

                // The map goes to the delivery callback, then the selection callback gets the id
                // with false, and notifyDataSetChanged rebinds every visible card.
                if (orderDeliveryCallBack != null) orderDeliveryCallBack.SendDeliveryState(map);
                Bundle bundle = new Bundle();
                bundle.putString(Constants.OrderIDIntent, order.getOrder_id());
                if (orderSelectedCallBack != null) orderSelectedCallBack.onOrderItemSelected(bundle, false);
                notifyDataSetChanged();
            }
        });
        // Print, transfer and delete each hand the bound order to one delivery-callback method,
        // and they do nothing after removeCallBacks.
        holder.print_btn.setOnClickListener(view -> {
            if (orderDeliveryCallBack != null) orderDeliveryCallBack.orderPrintreset(order);
        });
        holder.tansOrderBtn.setOnClickListener(view -> {
            if (orderDeliveryCallBack != null) orderDeliveryCallBack.transferOrder(order);
        });
        holder.delete_Order.setOnClickListener(view -> {
            if (orderDeliveryCallBack != null) orderDeliveryCallBack.deleteOrder(order);
        });
        // Runs after the new timer starts, so a locked order cancels that timer at once and its
        // remaining-time text is replaced by the stopped message.
        UpdateView(order, holder);
    }


    /**
     * An empty string sets the required error on the field, moves focus there and returns false.
     * Any other string returns true and leaves an earlier error in place.
     */
    public boolean ValidateInput(TextInputEditText input, String data) {
        if (data.isEmpty()) {
            input.setError(input.getContext().getResources().getString(R.string.required));
            input.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Asks Utils.GetRemainingTime for the milliseconds until the order's delivery date and start
     * time, then starts a countdown for them. Any exception is logged and null is returned, so the
     * card's time text is not updated. A zero or negative remainder makes CountDownTimer finish
     * right away, which shows the time-passed text on red.
     */
    private CountDownTimer AddRemanningTime(Order order, final TextView timetv, LinearLayout color) {
        CountDownTimer countDownTimer = null;
        try {
            Timber.v(order.getDelivery_time_from());
            long TimeRemain = Utils.GetRemainingTime(order.getDelivery_date(), order.getDelivery_time_from());
            countDownTimer = counter(TimeRemain, timetv, color);

        } catch (Exception e) {
            Timber.e(e);
        }
        return countDownTimer;
    }

    /**
     * Collects the statuses that end a card's actions, and PAID_FOR joins them only for a
     * collector. The card locks when Order.OrderCancelled is true, Order.shouldBeDeliveredToday is
     * false, or the status is in that set; otherwise UpdateActionView picks the buttons. For
     * example, a PAID_FOR order locks for a collector but may show the start button for any other
     * shopper.
     */
    public void UpdateView(Order order, OrdersViewHolder viewHolder) {

        TreeSet<Integer> unActiveOrder = new TreeSet<>();
        unActiveOrder.add(Order.ORDER_STATUS_ID_MISSING);
        unActiveOrder.add(Order.ORDER_STATUS_ID_DELIVERED);
        unActiveOrder.add(Order.ORDER_STATUS_ID_NOT_DELIVERD);
        unActiveOrder.add(Order.ORDER_STATUS_ID_DELIVERED_INCOMPLETE);
        if (Shopper.IsCollector()) {
            unActiveOrder.add(Order.ORDER_STATUS_ID_PAID_FOR);
        }
        boolean expireOrder = Utils.BooleanOperators.in(order.getOrder_status_id(), unActiveOrder);


        if (Order.OrderCancelled(order) || !Order.shouldBeDeliveredToday(order) || expireOrder) {
            lockAllAction(viewHolder);
        } else {
            UpdateActionView(order, viewHolder);
        }
    }

    /**
     * Stops the card's timer, then disables and hides controls; UpdateActionView enables them
     * again for a later bind.
     */
    private void lockAllAction(OrdersViewHolder viewHolder) {
        // The timer is cancelled before its text is overwritten; otherwise the next tick would
        // write the countdown back over the stopped message.
        if (viewHolder.countDownTimer != null) viewHolder.countDownTimer.cancel();
        viewHolder.OrderAddressTV.setEnabled(false);
        viewHolder.OrderRemainningTimeTv.setText(viewHolder.itemView.getContext().getString(R.string.order_stoped));
        // Only the address and call views are disabled here, and the print, transfer and delete
        // icons are left as they are.
        viewHolder.CustomerCallBut.setEnabled(false);

        viewHolder.payedBut.setVisibility(View.GONE);

        viewHolder.orderdeliverylayout.setVisibility(View.GONE);
        viewHolder.startOrderToDeliveryBut.setVisibility(View.GONE);
    }

    /**
     * Status 15 shows only the pay button. Status 25 for a non-collector shows the start button
     * before delivery starts and the delivery form after. Any other status shows none of them.
     */
    private void UpdateActionView(Order order, OrdersViewHolder viewHolder) {
        // Re-enables what lockAllAction disabled, since a recycled holder may still carry a locked
        // order's state.
        viewHolder.OrderAddressTV.setEnabled(true);
        viewHolder.CustomerCallBut.setEnabled(true);
        if (order.getOrder_status_id() == Order.ORDER_STATUS_ID_PROCESSED) {
            viewHolder.payedBut.setVisibility(View.VISIBLE);
            viewHolder.startOrderToDeliveryBut.setVisibility(View.GONE);
            viewHolder.orderdeliverylayout.setVisibility(View.GONE);
        } else if (order.getOrder_status_id() == Order.ORDER_STATUS_ID_PAID_FOR && !order.isIn_delivery() && !Shopper.IsCollector()) {
            viewHolder.startOrderToDeliveryBut.setVisibility(View.VISIBLE);
            viewHolder.payedBut.setVisibility(View.GONE);
            viewHolder.orderdeliverylayout.setVisibility(View.GONE);
        } else if (order.getOrder_status_id() == Order.ORDER_STATUS_ID_PAID_FOR && order.isIn_delivery() && !Shopper.IsCollector()) {
            viewHolder.orderdeliverylayout.setVisibility(View.VISIBLE);
            viewHolder.payedBut.setVisibility(View.GONE);
            viewHolder.startOrderToDeliveryBut.setVisibility(View.GONE);
        } else {
            viewHolder.orderdeliverylayout.setVisibility(View.GONE);
            viewHolder.payedBut.setVisibility(View.GONE);
            viewHolder.startOrderToDeliveryBut.setVisibility(View.GONE);
        }
    }

    /**
     * Ticks every 1000 ms and is started before it is returned, so the caller keeps it only to
     * cancel it.
     */
    private CountDownTimer counter(long until, TextView tv, LinearLayout timerLayout) {
        return new CountDownTimer(until, 1000) {
            // Flips on each tick during the last half hour, so the background alternates between
            // red and blue once a second.
            boolean color_red;
            boolean colorChanged = false;

            public void onTick(long millisUntilFinished) {
                // Fields are not zero-padded: 90000000 ms (25 h) shows "25 : 0: 0", and 3723000 ms
                // shows "1 : 2: 3".
                int hours = (int) ((millisUntilFinished / 1000) / 3600);
                int minutes = (int) (((millisUntilFinished / 1000) / 60) % 60);
                int seconds = (int) ((millisUntilFinished / 1000) % 60);
                tv.setText(hours + " : " + minutes + ": " + seconds);
                // blink the timer background during the last half hour
                if (0 == hours) {
                    if (minutes < 30 && !colorChanged) {
                        if (color_red) {
                            timerLayout.setBackgroundColor(Color.BLUE);
                            color_red = false;
                        } else {
                            timerLayout.setBackgroundColor(Color.RED);
                            color_red = true;
                        }
                    }
                }
            }

            // Replaces the countdown with the time-passed text and leaves the background solid red
            // until this card's next bind clears it.
            public void onFinish() {
                tv.setText(tv.getContext().getResources().getString(R.string.TimeIsPassed));
                timerLayout.setBackgroundColor(Color.RED);
            }
        }.start();
    }


    /**
     * After this, every click that would reach a callback does nothing, because each call site
     * checks for null, and the cards' timers are stopped.
     */
    public void removeCallBacks() {
        orderDeliveryCallBack = null;
        orderSelectedCallBack = null;
        // Covers every holder ever created, including any off screen.
        for (OrdersViewHolder holder : holders)
            if (holder.countDownTimer != null) holder.countDownTimer.cancel();
    }


    /**
     * Looks up every child view once when the card is made, so binds reuse the references.
     */
    static class OrdersViewHolder extends RecyclerView.ViewHolder {
        TextView
                OrderID,
                StoreName,
                OrderCustomerName,
                OrderProductsNum,
                DeliveryTime,
                OrderDate,
                OrderAddressTV, OrderTotal, OrderRemainningTimeTv, CustomerCallBut, OrderStatusTV;
        LinearLayout big_ticket, address_layout;
        RelativeLayout order_color_status;
        /**
         * The countdown for the bound order, replaced by each bind and cancelled by lockAllAction
         * and removeCallBacks. It is null when no time could be computed.
         */
        CountDownTimer countDownTimer;
        Button payedBut, startOrderToDeliveryBut, deletedmessage;
        AppCompatRadioButton ReturnedRB, DoneRB, CanceledRB;
        LinearLayout orderdeliverylayout;
        RadioGroup OrderSatateRG;
        Button DeliveredBut;
        LinearLayout timerLayout;
        LinearLayout delivery_time_lay;
        TextView payment_type, distance;
        ImageView print_btn, tansOrderBtn, delete_Order;


        public OrdersViewHolder(@NonNull View itemView) {
            super(itemView);
            OrderID = itemView.findViewById(R.id.OrderID_TV);
            StoreName = itemView.findViewById(R.id.StoreNameTV);
            OrderCustomerName = itemView.findViewById(R.id.CustomerNameTV);
            OrderProductsNum = itemView.findViewById(R.id.ProductsNumTV);
            DeliveryTime = itemView.findViewById(R.id.DeliveryTimeTV);
            OrderDate = itemView.findViewById(R.id.OrderDateTV);
            startOrderToDeliveryBut = itemView.findViewById(R.id.startOrderToDeliveryBut);
            OrderAddressTV = itemView.findViewById(R.id.OrderAddressTV);
            OrderTotal = itemView.findViewById(R.id.OrderTotalTV);
            big_ticket = itemView.findViewById(R.id.big_ticket);
            address_layout = itemView.findViewById(R.id.address_layout);
            OrderRemainningTimeTv = itemView.findViewById(R.id.OrderRemainningTimeTv);
            CustomerCallBut = itemView.findViewById(R.id.CustomerCallBut);
            OrderStatusTV = itemView.findViewById(R.id.OrderStatusTV);
            order_color_status = itemView.findViewById(R.id.order_color_status);
            deletedmessage = itemView.findViewById(R.id.deletedmessage);
            ReturnedRB = itemView.findViewById(R.id.ReturnedRB);
            DoneRB = itemView.findViewById(R.id.DoneRB);
            CanceledRB = itemView.findViewById(R.id.CanceledRB);
            payedBut = itemView.findViewById(R.id.payedBut);
            orderdeliverylayout = itemView.findViewById(R.id.orderdeliverylayout);
            OrderSatateRG = itemView.findViewById(R.id.OrderSatateRG);
            DeliveredBut = itemView.findViewById(R.id.DeliveredBut);
            timerLayout = itemView.findViewById(R.id.timer_layout);
            delivery_time_lay = itemView.findViewById(R.id.delivery_time_lay);
            payment_type = itemView.findViewById(R.id.payment_type);
            distance = itemView.findViewById(R.id.distance);
            print_btn = itemView.findViewById(R.id.print_btn);
            tansOrderBtn = itemView.findViewById(R.id.tansOrderBtn);
            delete_Order = itemView.findViewById(R.id.delete_Order);
        }
    }
}
