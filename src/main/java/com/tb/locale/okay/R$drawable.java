/*
 * Integer handles for drawable resources, resolved to images when loaded by number.
 */
package com.tb.locale.okay;

public final class R$drawable {
    public static final int bg_btn_ad = 2131230809;
    public static final int bg_pb_first = 2131230810;
    public static final int ic_launcher_background = 2131230872;

    private R$drawable() {
    }
}
