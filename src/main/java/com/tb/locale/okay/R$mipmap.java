/*
 * Integer handles for mipmap images: icons, button and state artwork, backgrounds and launcher
 * icons, each loaded by passing its number to an image or resource call.
 */
package com.tb.locale.okay;

public final class R$mipmap {
    public static final int bg_first_page = 2131623936;
    public static final int bg_main = 2131623937;
    public static final int ic_ad = 2131623938;
    public static final int ic_app_name = 2131623939;
    /**
     * The short ic_ entries share one naming pattern, letting code map a short key to an image id;
     * ic_unknown and ic_smart sit alongside them as entries outside that pattern.
     */
    public static final int ic_au = 2131623940;
    public static final int ic_back = 2131623941;
    public static final int ic_ca = 2131623942;
    public static final int ic_coning = 2131623943;
    public static final int ic_de = 2131623944;
    public static final int ic_fr = 2131623945;
    public static final int ic_gb = 2131623946;
    public static final int ic_jp = 2131623947;
    public static final int ic_launcher = 2131623948;
    public static final int ic_launcher_foreground = 2131623949;
    public static final int ic_launcher_round = 2131623950;
    public static final int ic_selected = 2131623951;
    public static final int ic_sg = 2131623952;
    public static final int ic_smart = 2131623953;
    public static final int ic_title_list = 2131623954;
    public static final int ic_title_result = 2131623955;
    public static final int ic_uk = 2131623956;
    public static final int ic_un_select = 2131623957;
    public static final int ic_unknown = 2131623958;
    public static final int ic_us = 2131623959;
    public static final int img_ad_main = 2131623960;
    /**
     * Button images come in connected and disconnected variants, and the main and result images in
     * on and off variants, so a caller can choose one id of each pair from a single boolean state.
     */
    public static final int img_bg_btn_disconnected = 2131623961;
    public static final int img_btn_bg_connected = 2131623962;
    public static final int img_btn_connected = 2131623963;
    public static final int img_btn_disconnected = 2131623964;
    public static final int img_logo_first_page = 2131623965;
    public static final int img_main_off = 2131623966;
    public static final int img_main_on = 2131623967;
    public static final int img_result_off = 2131623968;
    public static final int img_result_on = 2131623969;

    /**
     * Private so the class is used only through its static constants.
     */
    private R$mipmap() {
    }
}
