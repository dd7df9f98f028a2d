// Stand-in for Firebase Remote Config and its server: fetchAndActivate loads and activates the
// key=value pairs of the properties file that the system property remote.config names.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.Properties

class FirebaseRemoteConfig internal constructor() {
    private var active = Properties()

    fun fetchAndActivate(): Task<Boolean> {
        val file = System.getProperty("remote.config")?.let(::File)?.takeIf { it.isFile }
            ?: return Tasks.forResult(false)
        active = Properties().apply { file.reader().use { load(it) } }
        return Tasks.forResult(true)
    }

    fun getString(key: String): String = active.getProperty(key, "")

    companion object {
        internal val instance by lazy { FirebaseRemoteConfig() }
    }
}
