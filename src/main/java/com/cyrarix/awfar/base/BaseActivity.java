/*
 * Base screen that gives its subclasses a loading dialog and a no-internet snackbar. While
 * resumed, it is the app's one network listener: MyApplication's connectivity receiver calls
 * internetStatus, which shows the snackbar when the connection is lost and hides it when the
 * connection returns. showdialog and dissmissDialog need onCreate to have run first.
 */
package com.cyrarix.awfar.base;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.callbacks.NetworkStatusCallBack;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.disposables.Disposable;

public class BaseActivity extends AppCompatActivity implements NetworkStatusCallBack {

    private AlertDialog alertDialog;
    private Disposable disposable;
    private Snackbar snackbar ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built once and reused. setCancelable(false) stops back presses and outside
        // taps from closing it, so only dissmissDialog or onDestroy closes it.
        AlertDialog.Builder aleartBuilder = new AlertDialog.Builder(this, R.style.CustomDialog);
        View view = LayoutInflater.from(BaseActivity.this).inflate(R.layout.loading_layout, null, false);
        ProgressBar progressBar = view.findViewById(R.id.spin_kit);

        aleartBuilder.setView(view);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        aleartBuilder.setCancelable(false);
        alertDialog = aleartBuilder.create();
        // LENGTH_INDEFINITE keeps the snackbar visible until internetStatus(true) dismisses it.
        snackbar=Snackbar.make(getWindow().getDecorView().getRootView(), "NO Internet Connection", Snackbar.LENGTH_INDEFINITE);


    }

  public void showdialog()
  {
      alertDialog.show();
  }

    @Override
    protected void onResume() {
        super.onResume();
        // The static field holds one listener, so the most recently resumed screen replaces any
        // earlier one.
        MyApplication.networkStatusCallBack=BaseActivity.this;

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared on pause so the application does not call into a screen that is in the
        // background.
        MyApplication.networkStatusCallBack=null;

    }



    public void dissmissDialog()
    {
        alertDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing dialog so its window does not leak past the destroyed
        // activity.
        if (alertDialog != null)
            if (alertDialog.isShowing())
                alertDialog.dismiss();

        if(disposable!=null)
            disposable.dispose();
    }





    public boolean  getConnectionStatus()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        // Returns true while connecting as well as when connected. No active network gives false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


    @Override
    public void internetStatus(Boolean connect) {
        if(!connect)
        {
            snackbar.show();

        }
        else
        {
            snackbar.dismiss();
        }
    }
}
