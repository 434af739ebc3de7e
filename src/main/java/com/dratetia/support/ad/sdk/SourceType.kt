package com.dratetia.support.ad.sdk

/**
 * The ad SDK an ad comes from, with the code the backend knows it by.
 */
enum class SourceType(val code: Int) {
    PANGlE(1)
}
