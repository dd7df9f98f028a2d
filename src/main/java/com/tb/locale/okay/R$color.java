/*
 * Integer handles for the app's named colors, passed to resource lookups in place of literal color
 * values.
 */
package com.tb.locale.okay;

public final class R$color {
    public static final int black = 2131099681;
    public static final int purple_200 = 2131100256;
    public static final int purple_500 = 2131100257;
    public static final int purple_700 = 2131100258;
    public static final int teal_200 = 2131100272;
    public static final int teal_700 = 2131100273;
    public static final int white = 2131100279;

    /**
     * Private so nothing can instantiate a class that only carries static constants.
     */
    private R$color() {
    }
}
