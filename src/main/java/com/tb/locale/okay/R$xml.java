/*
 * Integer handles for XML resources with backup, data-extraction and network-security rules.
 */
package com.tb.locale.okay;

public final class R$xml {
    public static final int backup_rules = 2132017153;
    public static final int data_extraction_rules = 2132017154;
    public static final int network_security_config = 2132017156;

    private R$xml() {
    }
}
