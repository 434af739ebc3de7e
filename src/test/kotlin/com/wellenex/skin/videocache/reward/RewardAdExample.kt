/*
 * Runs RewardAd from start to finish under Robolectric and prints each step: the fields it read,
 * its ReportInfo, and the form the server received. It asserts nothing; RewardAdTest checks the
 * same paths.
 */
package com.wellenex.skin.videocache.reward

import com.bytedance.sdk.openadsdk.AdMaterial
import com.bytedance.sdk.openadsdk.Node
import com.bytedance.sdk.openadsdk.RewardVideoAd
import com.dratetia.support.network.ApiCreator
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

/**
 * The example: the stand-in SDK hands over a reward ad, RewardAd reads it, builds its report and
 * reports a "show" event to a local server in the backend's place.
 */
@RunWith(RobolectricTestRunner::class)
class RewardAdExample {
    @Test
    fun run() {
        // The request_id in the media extras takes the place of the report data's req_id, so the
        // printed report shows the extras' id.
        val rawAd = RewardVideoAd(
            AdMaterial(
                jb = Node(dq = "Pixel Skins", c = "https://dl.example.com/pixel.apk", on = "com.example.pixel", b = "store"),
                z = Node(on = "pixel://open"),
                x = "https://example.com/pixel",
                qy = Node(on = "https://cdn.example.com/pixel.mp4"),
                bx = JSONObject(mapOf("req_id" to "r-1", "device_id" to "d-7", "ad_id" to "a-3", "oaid" to "o-5", "cid" to "c-9", "global_did" to "g-2")),
                f = "reward_full",
                kn = Node(es = "unit-42", on = "Skin unlock")
            ),
            mapOf("request_id" to "req-8c1f")
        )
        // The second argument is sent as ad_id; RewardAdTest shows that this id maps to a
        // configured ad_name.
        val ad = RewardAd(rawAd, "102365478")
        println("read: app=${ad.getAppName(null)} deepLink=${ad.getDeepLink(null)} landing=${ad.getLandingUrl(null)}")
        println("      download=${ad.getAppDownloadUrl(null)} package=${ad.getAppPackageName(null)} source=${ad.getAppSource(null)}")
        println("      video=${ad.getVideoUrl(null)} format=${ad.getFormatName()} unit=${ad.getUnitId()}/${ad.getUnitName()}")
        println("report: ${ad.buildReport()}")

        val server = MockWebServer()
        server.enqueue(MockResponse())
        // Port 0 lets the system pick a free port, and the loopback address keeps the server
        // local.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Has to come before reportEvent, because ApiCreator reads this lateinit when it builds
        // the client, and reading it unset throws.
        ApiCreator.baseUrl = server.url("/").toString()
        ad.reportEvent("show", "1")
        // Waits up to ten seconds; a null means no request arrived, and the !! then throws.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        println("server received: ${request.method} ${request.path}")
        // The form body is key=value pairs joined by &, and each pair is decoded whole, so every
        // printed line reads key=value.
        request.body.readUtf8().split("&").forEach { println("  " + URLDecoder.decode(it, "UTF-8")) }
        server.shutdown()
    }
}
