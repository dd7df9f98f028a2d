/*
 * Integer handle for the app theme, referenced when the theme is applied.
 */
package com.tb.locale.okay;

public final class R$style {
    public static final int Theme_Mango = 2131886631;

    private R$style() {
    }
}
