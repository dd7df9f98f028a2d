/*
 * Room entity for table tba_table that stores one string per row; a default id of 0 lets Room
 * auto-generate the key on insert.
 */
package com.tb.locale.okay.data

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "tba_table")
data class TBABean(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val data: String
)
