/*
 * Shows one order read from Realm by the "order_id" extra and lets the user send which of its
 * products come back, with a chosen reason and a free-text comment. onCreate binds the views,
 * opens Realm and wires the view model's two LiveData streams, then intiViews fills the header and
 * the product list. The send button posts through ReturnedViewModel. When a response arrives
 * without error, the order is marked delivered-incomplete and the screen closes. The Realm opened
 * in onCreate is closed in onDestroy.
 */
package com.cyrarix.awfar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.callbacks.ReturnedCallBacks;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.utils.Utils;
import com.cyrarix.awfar.view.adapter.QuestionAdapter;
import com.cyrarix.awfar.view.adapter.ReturnedProductsAdapter;
import com.cyrarix.awfar.viewmodel.ReturnedViewModel;

import io.realm.Realm;

/**
 * Implements ReturnedCallBacks, which supplies updateTotal, and OnItemSelectedListener, which
 * tracks the reason chosen in the spinner.
 */
public class ReturnedOrderActivity extends BaseActivity implements ReturnedCallBacks, AdapterView.OnItemSelectedListener {



    private ImageView actionBarBack;
    private ReturnedViewModel viewModel;
    private Realm realm;
    private ReturnedProductsAdapter returnedProductsAdapter;
    private Order order;
    private TextView actionBarTitle ,CustomerNameTV ,ProductsNumTV ,OrderDateTV ,
            Ordertotal ,StoreNameTV ,OrderAddress ,OrderTimeAddedTV ,DeliveryTimeTV ,OrderIDTV;
    private LinearLayout address_layout;
    private RecyclerView returnedRV;
    private EditText CommentET;
    private Button returnedBut;
    private ProgressBar progressBar;
    private Spinner questionSpiner;
    private QuestionAdapter questioAdapter;
    /**
     * Id of the reason picked in the spinner; it is 0 until a selection fires, reset to 0 when
     * nothing is selected, and sent as it stands with the request.
     */
    private int sellectedquestion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_returned_order);
        findViews();
        // Opened before the order is read and before intiViews hands query results to the adapter,
        // since both read through this instance.
        realm = Realm.getDefaultInstance();
        viewModel = new ViewModelProvider(this).get(ReturnedViewModel.class);
        // Each response re-enables the button and hides the progress bar first, so even a null
        // response unlocks the screen before the early return.
        viewModel.getSedReturnedProductsResponse().observe(this, response -> {
            returnedBut.setClickable(true);
            progressBar.setVisibility(View.GONE);
            if (response == null) {
                return;
            }
            Toast.makeText(ReturnedOrderActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();

            if (!response.isError()) {
                // The local status changes only after the server reports no error, so a failed
                // request leaves the order as it was.
                Order.setOrderStatus(order.getOrder_id() , Order.ORDER_STATUS_ID_DELIVERED_INCOMPLETE);
                onBackPressed();
            }
        });
        actionBarBack.setOnClickListener(view -> onBackPressed());
        actionBarTitle.setText(getResources().getString(R.string.returnedOrder));

        Intent intent = getIntent();
        if (intent != null) {

            String orderId = intent.getStringExtra("order_id");
            order = Order.getOrder(realm ,orderId);
            intiViews();

            questioAdapter = new QuestionAdapter(this ,R.layout.item_question_spiner_layout);
            // The request starts before the observer below is registered; LiveData gives a new
            // observer its latest value, so an early answer is still shown.
            viewModel.getQuestion();

            questionSpiner.setAdapter(questioAdapter);
            questionSpiner.setOnItemSelectedListener(this);

            viewModel.getQuestionMutableLiveData().observe(this, question -> {
                // The reasons replace what the adapter held, so a repeated answer adds none twice.
                if (question.getData() != null) {
                    questioAdapter.clear();
                    questioAdapter.addAll(question.getData());
                }

                // Runs even when the data is null, so the spinner simply redraws whatever it held
                // before.
                questioAdapter.notifyDataSetChanged();

            });
        }
    }


    private void findViews() {

        actionBarBack = findViewById(R.id.actionBarBack);
        actionBarTitle = findViewById(R.id.actionBarTitle);
        OrderAddress = findViewById(R.id.OrderAddress);
        StoreNameTV = findViewById(R.id.StoreNameTV);
        OrderIDTV = findViewById(R.id.OrderID_TV);
        Ordertotal = findViewById(R.id.Ordertotal);
        OrderTimeAddedTV = findViewById(R.id.OrderTimeAddedTV);
        ProductsNumTV = findViewById(R.id.ProductsNumTV);
        DeliveryTimeTV = findViewById(R.id.DeliveryTimeTV);
        OrderDateTV = findViewById(R.id.OrderDateTV);
        CustomerNameTV = findViewById(R.id.CustomerNameTV);
        address_layout = findViewById(R.id.address_layout);
        returnedRV = findViewById(R.id.returnedRV);
        CommentET = findViewById(R.id.CommentET);
        returnedBut = findViewById(R.id.returnedBut);
        progressBar = findViewById(R.id.progressBar);
        questionSpiner = findViewById(R.id.questionSpiner);
    }


    /**
     * Every line here reads order, so this must run only after order has been loaded in onCreate.
     */
    private void intiViews() {
            OrderAddress.setText(order.getShipping_address());
            address_layout.setOnClickListener(view -> Utils.OpenMap(ReturnedOrderActivity.this, order.getLat(), order.getLongitude()));
            StoreNameTV.setText(order.getStore_name());
            OrderTimeAddedTV.setText(order.getDate_added());
            Ordertotal.setText(order.getTotal() + "");
            // Overwrites the raw total just written with the value from Order.updateTotal, passed
            // through Utils.getTruncateDouble.
            updateTotal();
            ProductsNumTV.setText(order.getProducts().size() + "");
            OrderIDTV.setText(order.getOrder_id());
            DeliveryTimeTV.setText(order.getDelivery_time());
            OrderDateTV.setText(order.getDelivery_date());
            CustomerNameTV.setText(order.getFirstname() + " " + order.getLastname());

            // Lists only products whose exist field equals ORDER_PRODUCT_STATUS_EXIST.
            returnedProductsAdapter = new ReturnedProductsAdapter(realm,
                    order.getProducts().where().equalTo("exist" ,Product.ORDER_PRODUCT_STATUS_EXIST).findAll(), this ,this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ReturnedOrderActivity.this);

            returnedRV.setLayoutManager(mLayoutManager);
            returnedRV.setAdapter(returnedProductsAdapter);

        returnedBut.setOnClickListener(view -> {
        // Unless Order.haseReturnedProducts reports a returned product for this order, a toast is
        // shown, nothing is sent and the button stays clickable.
        if (!Order.haseReturnedProducts(order.getOrder_id()))

        {
            Toast.makeText(ReturnedOrderActivity.this, getResources().getString(R.string.addReturnedMessage), Toast.LENGTH_LONG).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        String comment = CommentET.getText().toString();
        if (comment.isEmpty()) {
            comment = "";


        }

        // Stays unclickable until the response observer in onCreate re-enables it, so repeated
        // taps cannot start a second send meanwhile.
        returnedBut.setClickable(false);
        // Sends the comment text, the order id and the reason id, which is 0 if the spinner never
        // reported a selection.
        viewModel.sendReturnedProduct(comment, order.getOrder_id(), sellectedquestion);



        });

    }

    /**
     * Recomputes the total from the order id and shows it truncated; called from intiViews and,
     * through ReturnedCallBacks, from outside this class.
     */
    @Override
    public void updateTotal()
    {
        double total = Order.updateTotal(order.getOrder_id());
        Ordertotal.setText(Utils.getTruncateDouble(String.valueOf(total)));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate, after which the Realm results given to the
        // adapter can no longer be read.
        realm.close();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Stores the reason's own id from the adapter item, not the spinner position, so the value
        // sent identifies the reason itself.
        sellectedquestion = questioAdapter.getItem(position).getId();
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        sellectedquestion = 0;
    }
}
