/*
 * Static helpers with no shared state: number text trimmed to two decimals, grams shown as
 * kilograms, a countdown to a delivery slot, and a map launcher.
 */
package com.cyrarix.awfar.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Set;

public class Utils {

    /**
     * Cuts a number to two decimals without rounding: "12.349" gives "12.34", "3" gives "3.0".
     */
    public static String getTruncateDouble(String value) {
        // BigDecimal throws NumberFormatException on non-numeric text such as "abc"; DOWN cuts
        // toward zero, so "-1.239" gives "-1.23", and going through double drops trailing zeros,
        // so "12.30" gives "12.3".
        BigDecimal bd = new BigDecimal(value).setScale(2, RoundingMode.DOWN);
        return String.valueOf(bd.doubleValue());
    }

    /**
     * Milliseconds from now until the delivery slot starts ("yyyy-MM-dd", "HH:mm:ss"); negative once
     * it has passed.
     */
    public static long GetRemainingTime(String deliveryDate, String deliveryTimeFrom) {
        try {
            // The text is read in the device's default time zone, so the same strings give
            // different remaining times on devices set to other zones.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            return format.parse(deliveryDate + " " + deliveryTimeFrom).getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            // A malformed date or time becomes an unchecked exception, so callers are not forced
            // to catch it.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Opens the point in a maps app.
     */
    public static void OpenMap(Context context, double lat, double lng) {
        // geo:lat,lng alone only centres the map; the ?q= part also drops a pin on the same point.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
        // Required when context is not an Activity, for example the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static class BooleanOperators {
        public static boolean in(int value, Set<Integer> set) {
            return set.contains(value);
        }
    }

    public static class WeightFormatter {
        /**
         * "1500" grams gives "1.5".
         */
        public static String gramsToKG(String grams) {
            // parseDouble throws on empty or non-numeric text, and the division is done in double,
            // so "1" gives "0.001".
            return String.valueOf(Double.parseDouble(grams) / 1000);
        }
    }
}
