package com.cyrarix.awfar.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cyrarix.awfar.model.Question;

/**
 * Spinner of the reasons a shopper can pick; each row shows the reason's text.
 */
public class QuestionAdapter extends ArrayAdapter<Question> {
    public QuestionAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
    }
}
