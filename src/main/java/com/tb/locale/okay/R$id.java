/*
 * Integer handles for view ids, used to find views inside inflated layouts; every constant here
 * has a distinct value, so lookups by different names never return the same view id.
 */
package com.tb.locale.okay;

public final class R$id {
    /**
     * The ad_ prefix groups the ids that name views inside an ad layout; findViewById returns null
     * if the inflated layout does not declare the requested id.
     */
    public static final int ad_action = 2131296327;
    public static final int ad_body = 2131296328;
    public static final int ad_flag = 2131296329;
    public static final int ad_headline = 2131296330;
    public static final int ad_icon = 2131296331;
    public static final int ad_media = 2131296332;
    public static final int ad_root = 2131296333;
    public static final int back = 2131296354;
    public static final int btn_con = 2131296372;
    public static final int btn_select_vpn = 2131296373;
    public static final int ic_coning = 2131296500;
    public static final int ic_vpn = 2131296501;
    public static final int icon = 2131296502;
    public static final int iv_result = 2131296522;
    public static final int iv_state = 2131296523;
    public static final int name = 2131296600;
    public static final int pb_first = 2131296638;
    public static final int rv_list = 2131296658;
    public static final int select = 2131296681;
    public static final int title = 2131296762;
    public static final int tv_result = 2131296777;
    public static final int tv_state = 2131296778;
    public static final int vpn_name = 2131296793;

    /**
     * Private so the class serves only its static constants.
     */
    private R$id() {
    }
}
