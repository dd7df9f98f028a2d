/*
 * Integer handles for layout resources, passed to inflation or setContentView to build screens and
 * list rows.
 */
package com.tb.locale.okay;

public final class R$layout {
    public static final int activity_first = 2131492892;
    public static final int activity_list = 2131492893;
    public static final int activity_main = 2131492894;
    public static final int activity_result = 2131492895;
    public static final int item_list = 2131492921;
    public static final int layout_ad_result = 2131492922;

    /**
     * Private so no instance is ever made.
     */
    private R$layout() {
    }
}
