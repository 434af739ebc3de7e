/*
 * Tests RewardAd against hand-built reward ads: reading each material field, building a
 * ReportInfo, and posting an ad event to a local MockWebServer. The tests build their ads from the
 * shared report and material fixtures, and JUnit makes a fresh instance for each test method, so a
 * change to report in one test stays in that test. send is the only helper that touches the
 * network: it points ApiCreator at the server, reports one click, and returns the decoded form
 * fields.
 */
package com.wellenex.skin.videocache.reward

import com.bytedance.sdk.openadsdk.AdMaterial
import com.bytedance.sdk.openadsdk.Node
import com.bytedance.sdk.openadsdk.RewardVideoAd
import com.dratetia.support.ad.sdk.AdFormType
import com.dratetia.support.ad.sdk.SourceType
import com.dratetia.support.network.ApiCreator
import com.wellenex.skin.videocache.reward.AdReport.ReportInfo
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

/**
 * Robolectric provides working Android classes, such as JSONObject, on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class RewardAdTest {
    /**
     * material passes this object in as bx, so removing a key here changes what every RewardAd
     * built from material sees in that test.
     */
    private val report = JSONObject(
        mapOf("req_id" to "r1", "device_id" to "d1", "ad_id" to "a1", "oaid" to "o1", "cid" to "c1", "global_did" to "g1")
    )
    private val material = AdMaterial(
        jb = Node(dq = "Skins", c = "https://dl/app.apk", on = "com.app", b = "store"),
        z = Node(on = "app://open"),
        x = "https://landing/x",
        qy = Node(on = "https://video.mp4"),
        bx = report,
        f = "reward_full",
        kn = Node(es = "unit-1", on = "Unlock")
    )

    private fun send(ad: RewardAd): Map<String, String> {
        val server = MockWebServer()
        server.enqueue(MockResponse())
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            ApiCreator.baseUrl = server.url("/").toString()
            // A click with value 5, which is why reportsTheEventToTheBackend expects action click
            // and event_value 5.
            ad.reportEvent("click", "5")
            val request = server.takeRequest(10, TimeUnit.SECONDS)!!
            assertEquals("POST /ad/event", "${request.method} ${request.path}")
            // Pairs are split before decoding, so an encoded = or & inside a value cannot break
            // them, and a field left out for being null just has no key.
            return request.body.readUtf8().split("&").associate {
                val (key, value) = it.split("=").map { part -> URLDecoder.decode(part, "UTF-8") }
                key to value
            }
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.shutdown()
        }
    }

    @Test
    fun readsTheAdsMaterial() {
        val rawAd = RewardVideoAd(material)
        val ad = RewardAd(rawAd, "102365478")
        assertEquals(
            listOf("Skins", "app://open", "https://landing/x", "https://dl/app.apk", "com.app", "store", "https://video.mp4"),
            listOf(ad.getAppName(null), ad.getDeepLink(null), ad.getLandingUrl(null), ad.getAppDownloadUrl(null),
                ad.getAppPackageName(null), ad.getAppSource(null), ad.getVideoUrl(null))
        )
        // Format name from f, unit id from kn.es and unit name from kn.on.
        assertEquals(listOf("reward_full", "unit-1", "Unlock"), listOf(ad.getFormatName(), ad.getUnitId(), ad.getUnitName()))
        // getRawAd gives back the same object that was passed in, and getAdId gives the
        // constructor's second argument.
        assertEquals(listOf(rawAd, "102365478", AdFormType.REWARD, SourceType.PANGlE),
            listOf(ad.getRawAd(), ad.getAdId(), ad.getAdFormType(), ad.getSourceType()))
    }

    @Test
    fun buildsTheReportPreferringTheAdsRequestId() {
        // The extras' request_id replaces the report's r1, and the other five fields come from
        // report in order.
        val ad = RewardAd(RewardVideoAd(material, mapOf("request_id" to "req-9")), "1")
        assertEquals(ReportInfo("req-9", "d1", "a1", "o1", "c1", "g1"), ad.buildReport())
        // A blank request_id counts as missing, so reqId falls back to the report's r1.
        val blankRequestId = RewardAd(RewardVideoAd(material, mapOf("request_id" to " ")), "1")
        assertEquals("r1", blankRequestId.buildReport().reqId)
    }

    @Test
    fun buildReportStopsAtTheFirstMissingKey() {
        // Removing oaid also nulls cid and global_did: the fields are read in order, and reading
        // stops at the first missing key.
        report.remove("oaid")
        assertEquals(ReportInfo("r1", "d1", "a1", null, null, null), RewardAd(RewardVideoAd(material), "1").buildReport())
    }

    @Test
    fun reportsTheEventToTheBackend() {
        val sent = send(RewardAd(RewardVideoAd(material), "102365478"))
        // material_type is 4 here, where the ad has a deep link, and 3 without one in the next
        // test; ad_name comes from this configured ad id.
        assertEquals(
            mapOf("ad_name" to "reward_video_unlock_skin", "source_type" to "1", "ad_id" to "102365478",
                "action" to "click", "material_type" to "4", "package_name" to "com.wellenex.skin", "platform" to "1",
                "landing_url" to "https://landing/x", "unit_id" to "unit-1", "unit_name" to "Unlock",
                "deep_link" to "app://open", "format_name" to "reward_full", "app_source" to "store",
                "app_name" to "Skins", "app_package_name" to "com.app", "app_download_url" to "https://dl/app.apk",
                "event_value" to "5"),
            sent
        )
    }

    @Test
    fun reportWithoutDeepLinkIsMaterialType3AndUnconfiguredIdHasNoName() {
        // Only the app name is set, so there is no deep link, and ad id 999 has no configured
        // name.
        val sent = send(RewardAd(RewardVideoAd(AdMaterial(jb = Node(dq = "Skins"))), "999"))
        assertEquals("3", sent["material_type"])
        // Without a name the ad_name field is null, so it is left out of the form rather than sent
        // empty.
        assertFalse(sent.containsKey("ad_name"))
    }

    @Test
    fun initStopsOnAMissingLinkANonListOrAnEmptyListAtQ() {
        // Each item breaks the path at a different step: on is null, q is not a list, q is an
        // empty list, or the object has none of the fields at all.
        val broken = listOf(
            RewardVideoAd(Node(on = null)),
            RewardVideoAd(Node(on = Node(q = "not a list"))),
            RewardVideoAd(Node(on = Node(q = emptyList<Any>()))),
            "no fields here"
        )
        for (rawAd in broken) {
            val ad = RewardAd(rawAd, "1")
            // When the material cannot be reached, getResponse is null and every getter returns an
            // empty string instead of throwing.
            assertEquals(null, ad.getResponse())
            assertEquals(listOf("", "", ""), listOf(ad.getAppName(null), ad.getLandingUrl(null), ad.getUnitId()))
        }
    }

    @Test
    fun landingUrlIsTheFirstNonBlankOfXQwHg() {
        fun landing(x: String?, qw: String?, hg: String?) =
            RewardAd(RewardVideoAd(AdMaterial(x = x, qw = qw, hg = hg)), "1").getLandingUrl(null)
        // A blank x is skipped just like a null one, so qw wins.
        assertEquals("qw", landing(" ", "qw", "hg"))
        // An empty qw is skipped as well, which reaches hg.
        assertEquals("hg", landing(null, "", "hg"))
        // With all three missing the result is an empty string, not null.
        assertEquals("", landing(null, null, null))
    }

    @Test
    fun downloadUrlAppSourceAndUnitIdFallBack() {
        // The empty jb.c and blank jb.b fall back to yy and to p's soft_ad_source; kn has no es,
        // so the unit id comes from e.on.dq.
        val ad = RewardAd(
            RewardVideoAd(
                AdMaterial(
                    jb = Node(c = "", b = " "),
                    yy = "https://dl/yy.apk",
                    p = hashMapOf("soft_ad_source" to "soft"),
                    kn = Node(on = "Unlock"),
                    e = Node(on = Node(dq = "unit-e"))
                )
            ), "1"
        )
        assertEquals(listOf("https://dl/yy.apk", "soft", "unit-e"),
            listOf(ad.getAppDownloadUrl(null), ad.getAppSource(null), ad.getUnitId()))
    }
}
