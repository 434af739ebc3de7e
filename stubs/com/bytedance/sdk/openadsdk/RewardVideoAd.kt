// Stand-in for the Pangle ad SDK, which no registry here serves: the reward ad that the SDK hands
// over, with the ad's material behind the same internal fields as the SDK's own objects.
package com.bytedance.sdk.openadsdk

import org.json.JSONObject

/**
 * The material sits at on → on → q (a list; its first item) → c → es → on → on → es.
 */
class RewardVideoAd(
    private val on: Any?,
    override val mediaExtraInfo: Map<String, Any>? = null
) : TTRewardVideoAd {
    constructor(material: AdMaterial, mediaExtraInfo: Map<String, Any>? = null) : this(
        Node(on = Node(q = listOf(Node(c = Node(es = Node(on = Node(on = Node(es = material)))))))),
        mediaExtraInfo
    )
}

/**
 * One internal object: each field is set where the ad has something there.
 */
class Node(
    val on: Any? = null,
    val q: Any? = null,
    val c: Any? = null,
    val es: Any? = null,
    val dq: Any? = null,
    val b: Any? = null
)

/**
 * The ad data: jb the app (dq name, c download URL, on package name, b source), z.on the deep link,
 * x, qw and hg landing URLs, yy a download URL, p extras, qy.on the video URL, bx the report data,
 * f the format name, kn the unit (es id, on name), e.on.dq the unit id again.
 */
class AdMaterial(
    val jb: Node? = null,
    val z: Node? = null,
    val x: String? = null,
    val qw: String? = null,
    val hg: String? = null,
    val yy: String? = null,
    val p: HashMap<String, Any>? = null,
    val qy: Node? = null,
    val bx: JSONObject? = null,
    val f: String? = null,
    val kn: Node? = null,
    val e: Node? = null
)
