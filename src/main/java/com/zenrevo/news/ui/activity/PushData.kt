/*
 * JSON shape of a push message body; extra carries type and value.
 */
package com.zenrevo.news.ui.activity

data class PushData(
    val display_type: String,
    val extra: PushDataExtra,
    val msg_id: String,
    val random_min: Int
)
