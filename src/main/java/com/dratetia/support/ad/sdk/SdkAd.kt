package com.dratetia.support.ad.sdk

/**
 * An ad loaded from an ad SDK. The ext argument is whatever the caller hands along; an ad may
 * ignore it.
 */
interface SdkAd {
    fun getSourceType(): SourceType

    fun getAppName(ext: Any?): String

    fun getAdId(): String

    fun getRawAd(): Any?

    fun getAdFormType(): AdFormType

    fun getDeepLink(ext: Any?): String

    fun getLandingUrl(ext: Any?): String

    fun getAppDownloadUrl(ext: Any?): String

    fun getAppPackageName(ext: Any?): String

    fun getAppSource(ext: Any?): String

    fun getVideoUrl(ext: Any?): String
}
