// Stand-in for Toasty (es.dmoral.toasty), which no registry serves: coloured toasts.
// Each call makes a plain Toast with the text; the kind (error, success, info) tints its background.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

/**
 * Each kind only tints the background of a plain Toast, whereas Toasty inflates its own layout
 * with an icon.
 */
public class Toasty {
    private static final int ERROR = Color.parseColor("#D50000");
    private static final int SUCCESS = Color.parseColor("#388E3C");
    private static final int INFO = Color.parseColor("#3F51B5");

    public static Toast error(Context context, CharSequence message) {
        return error(context, message, Toast.LENGTH_SHORT, true);
    }

    public static Toast error(Context context, int message) {
        return error(context, context.getString(message));
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return error(context, message, duration, true);
    }

    /**
     * withIcon is ignored, so no toast shows an icon.
     */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, ERROR);
    }

    public static Toast success(Context context, CharSequence message) {
        return success(context, message, Toast.LENGTH_SHORT, true);
    }

    public static Toast success(Context context, int message) {
        return success(context, context.getString(message));
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, SUCCESS);
    }

    public static Toast info(Context context, int message) {
        return make(context, context.getString(message), Toast.LENGTH_SHORT, INFO);
    }

    private static Toast make(Context context, CharSequence message, int duration, int tint) {
        Toast toast = Toast.makeText(context, message, duration);
        if (toast.getView() != null) toast.getView().setBackgroundColor(tint);
        return toast;
    }
}
