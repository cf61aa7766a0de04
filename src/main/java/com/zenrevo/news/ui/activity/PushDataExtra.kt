/*
 * Immutable data class pairing a type string with a value string.
 */
package com.zenrevo.news.ui.activity

data class PushDataExtra(
    val type: String,
    val value: String,
)
