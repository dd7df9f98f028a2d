// Stand-in for the shadowsocks profile store, kept in memory.
package com.github.shadowsocks.database

object ProfileManager {
    private val profiles = mutableMapOf<Long, Profile>()

    fun createProfile(profile: Profile): Profile {
        profile.id = profiles.size + 1L
        profiles[profile.id] = profile
        return profile
    }

    fun getProfile(id: Long) = profiles[id]
}
