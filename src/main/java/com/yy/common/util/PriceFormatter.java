package com.yy.common.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Prices as the pages show them: at most two decimals, no trailing zeros (12.5, 3).
 */
public class PriceFormatter {

    public static String format(double price) {
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(price);
    }
}
