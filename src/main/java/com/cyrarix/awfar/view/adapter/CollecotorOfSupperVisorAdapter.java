package com.cyrarix.awfar.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cyrarix.awfar.model.TempShopper;

/**
 * Spinner of the supervisor's collectors; each row shows the collector's name.
 */
public class CollecotorOfSupperVisorAdapter extends ArrayAdapter<TempShopper> {
    public CollecotorOfSupperVisorAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
    }
}
