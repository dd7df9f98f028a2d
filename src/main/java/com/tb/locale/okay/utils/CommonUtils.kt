/*
 * Shows a short toast on the application context, so no Activity is needed.
 */
package com.tb.locale.okay.utils

import android.widget.Toast
import com.tb.locale.okay.OkayApp

fun toastSome(msg: String) {
    Toast.makeText(OkayApp.instance, msg, Toast.LENGTH_SHORT).show()
}
