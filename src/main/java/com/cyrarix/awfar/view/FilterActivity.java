/*
 * Collects order-number, customer-name and phone search criteria and hands them back to the
 * calling activity as a RESULT_OK result.
 */
package com.cyrarix.awfar.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.google.android.material.textfield.TextInputLayout;

public class FilterActivity extends BaseActivity {

    private TextInputLayout orderNumberInput,customerNmaeInput, telephoneInput;
    private Button done;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        orderNumberInput = findViewById(R.id.input_order_name);
        customerNmaeInput = findViewById(R.id.input_customer_name);
        telephoneInput = findViewById(R.id.customer_phone);
        done = findViewById(R.id.search_Btn);
        done.setOnClickListener(view -> {
            String orderId = orderNumberInput.getEditText().getText().toString();
            String customerName = customerNmaeInput.getEditText().getText().toString();
            String phone = telephoneInput.getEditText().getText().toString();
            // At least one field is required; with all three empty each field shows the same error
            // and the activity stays open.
            if (orderId.isEmpty() && customerName.isEmpty() && phone.isEmpty())
            {
                orderNumberInput.setError("ادخل الحقل");
                customerNmaeInput.setError("ادخل الحقل");
                telephoneInput.setError("ادخل الحقل");
           }
           else {
                // Only non-empty fields become extras, so the caller must read a missing key as no
                // filter; entering just a phone gives an intent holding only "phone".
                Intent intent = new Intent();
                if (!orderId.isEmpty()){
                    intent.putExtra("orderId", orderId);
                }
                if (!customerName.isEmpty()){
                    intent.putExtra("customerName", customerName);
                }
                if (!phone.isEmpty()){
                    intent.putExtra("phone", phone);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
