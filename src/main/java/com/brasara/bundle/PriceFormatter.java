/*
 * Turns order fields into display text: cost with two decimals, options one per line, and the
 * discount hint.
 */
package com.brasara.bundle;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.util.Locale;

public class PriceFormatter {
    public PriceFormatter(Context context) {
    }

    public String formatPrice(Order order) {
        // Locale.ENGLISH fixes a dot as the decimal point whatever the device locale, so a Cost of
        // 150 gives "150.00".
        return String.format(Locale.ENGLISH, "%.2f", order.Cost);
    }

    /**
     * The order's options, one a line; empty where the order has none.
     */
    public SpannableStringBuilder formatOptions(Order order) {
        SpannableStringBuilder options = new SpannableStringBuilder();
        if (order.Options != null) {
            for (String option : order.Options) {
                // A newline goes only before the second and later options, so {"Child seat",
                // "Pet"} gives "Child seat\nPet".
                if (options.length() > 0) {
                    options.append('\n');
                }
                options.append(option);
            }
        }
        return options;
    }

    public String formatDiscountHint(Order order) {
        // Reads Discounts directly, so the order must carry a Discount.
        return order.Discounts.hint;
    }
}
