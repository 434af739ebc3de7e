/*
 * Kinds of ad format an SdkAd can report; REWARD is the only one.
 */
package com.dratetia.support.ad.sdk

enum class AdFormType {
    REWARD
}
