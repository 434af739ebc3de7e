// Stand-in for the Pangle ad SDK, which no registry here serves: only what the app calls.
package com.bytedance.sdk.openadsdk

/**
 * A loaded reward video ad. The media extra info carries the ad's "request_id".
 */
interface TTRewardVideoAd {
    val mediaExtraInfo: Map<String, Any>?
}
