/*
 * Integer handles for string resources: display text plus configuration values such as API keys,
 * app ids, a sender id and a project id, all read at runtime by these numbers.
 */
package com.tb.locale.okay;

public final class R$string {
    public static final int app_name = 2131820595;
    public static final int china_ip_tip = 2131820606;
    /**
     * These names match keys that the Firebase, Google Play services and Facebook SDKs read by
     * resource name, so the underlying strings must keep exactly these names.
     */
    public static final int com_google_firebase_crashlytics_mapping_file_id = 2131820610;
    public static final int default_web_client_id = 2131820662;
    public static final int facebook_app_id = 2131820676;
    public static final int facebook_client_token = 2131820677;
    public static final int gcm_defaultSenderId = 2131820681;
    public static final int google_api_key = 2131820682;
    public static final int google_app_id = 2131820683;
    public static final int google_crash_reporting_api_key = 2131820684;
    public static final int google_storage_bucket = 2131820685;
    public static final int project_id = 2131820814;

    private R$string() {
    }
}
