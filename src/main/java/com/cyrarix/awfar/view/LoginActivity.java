/*
 * Signs a shopper in. The button validates both fields through LoginViewModel, disables itself,
 * shows progress and calls Login. The GetCurrentUser observer restores the button. On success it
 * saves the shopper with the typed password, sends the stored push token if there is one, queues
 * the shopper's tags, then opens MainActivity and finishes. Network and IO errors both restore the
 * button and show the connection error.
 */
package com.cyrarix.awfar.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.viewmodel.LoginViewModel;

import es.dmoral.toasty.Toasty;

public class LoginActivity extends BaseActivity {


    /**
     * UI
     */
    private LinearLayout activityMain;
    EditText userName;
    EditText Password;
    Button loginBut;
    ProgressBar loginProgress;

    LoginViewModel loginViewModel;
    /**
     * Trimmed password from the last login click, kept so the observer can store it on the saved
     * shopper.
     */
    String pass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();

        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);

        loginViewModel.getIoException().observe(this, aBoolean -> {
            loginProgress.setVisibility(View.GONE);
            loginBut.setClickable(true);
            Toasty.error(this, R.string.internetConnectionError).show();
        });
        loginViewModel.getNewworkError().observe(this, aBoolean -> {
            loginProgress.setVisibility(View.GONE);
            loginBut.setClickable(true);
            Toasty.error(this, R.string.internetConnectionError).show();
        });
        loginViewModel.getErrorMessage().observe(this, message -> {

        });
        // A null user only restores the button; an error user shows the server message and stays
        // on this screen.
        loginViewModel.GetCurrentUser().observe(this, user -> {
            loginProgress.setVisibility(View.GONE);
            loginBut.setClickable(true);
            if (user != null) {
                if (!user.getError()) {
// save user
                    Shopper shopper = user.getShopper();
                    shopper.setPassword(pass);
                    loginViewModel.SaveUser(shopper);
// send registration token to server
                    if (Prefrences.token != null) {
                        loginViewModel.sendRegistrationToServer(user.getShopper().getUser_id(), Prefrences.token);
                    }
// register user tags
                    loginViewModel.addToQueueTags(user.getShopper());
// send to main page of app
                    Intent intent = new Intent(getBaseContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toasty.error(this, user.getMessage()).show();
                }

            }
        });
        // The name is checked before the password, so only one field is flagged per click.
        loginBut.setOnClickListener(view -> {
            String name = userName.getText().toString().trim();
            pass = Password.getText().toString().trim();
            if (!loginViewModel.isInputvalide(name)) {
                userName.setError(getResources().getString(R.string.required));
                userName.requestFocus();
            } else if (!loginViewModel.isInputvalide(pass)) {
                Password.setError(getResources().getString(R.string.required));
                Password.requestFocus();
            } else {
                // Disabling the button stops repeat requests until an observer makes it clickable
                // again.
                loginBut.setClickable(false);
                loginProgress.setVisibility(View.VISIBLE);
                loginViewModel.Login(name,pass);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginBut.setOnClickListener(null);
    }

    private void initView() {
        activityMain = findViewById(R.id.activity_main);
        userName = findViewById(R.id.userName);
        Password = findViewById(R.id.Password);
        loginBut = findViewById(R.id.Login);
        loginProgress = findViewById(R.id.loginProgress);
        // The password input container is forced right-to-left whatever the device locale.
        ViewCompat.setLayoutDirection(findViewById(R.id.RegisterPassInput), ViewCompat.LAYOUT_DIRECTION_RTL);
    }

    /**
     * Hides the soft keyboard only when some view has focus, since the window token comes from
     * that view.
     */
    private void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
