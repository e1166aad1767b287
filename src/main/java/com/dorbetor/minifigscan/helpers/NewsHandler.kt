/*
 * Holds two data shapes kept from shrinking: a versioned match listing news definitions, each
 * versioned and named.
 */
package com.dorbetor.minifigscan.helpers

import androidx.annotation.Keep

class NewsHandler {
    @Keep
    data class NewsMatch(
        val version: Int,
        val news: List<NewsDefinition>
    )

    @Keep
    data class NewsDefinition(
        val version: Int,
        val name: String
    )
}
