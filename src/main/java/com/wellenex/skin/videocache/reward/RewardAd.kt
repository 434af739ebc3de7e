package com.wellenex.skin.videocache.reward

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dratetia.support.ad.sdk.AdFormType
import com.dratetia.support.ad.sdk.SdkAd
import com.dratetia.support.ad.sdk.SourceType
import com.dratetia.support.network.ApiCreator
import com.wellenex.skin.api.ReportApi
import com.wellenex.skin.app.AppContext
import com.wellenex.skin.videocache.AdConfig
import com.wellenex.skin.videocache.JsonReader
import com.wellenex.skin.videocache.reward.AdReport.ReportInfo
import org.json.JSONObject

/**
 * Wraps a raw SDK reward ad and exposes its metadata through SdkAd. All values come from the
 * object found in init, and the constructor arguments are only echoed back.
 */
class RewardAd(
    private val rawAd: Any?,
    private val adId: String,
    private val adFormType: AdFormType = AdFormType.REWARD,
    private val sourceType: SourceType = SourceType.PANGlE
) : SdkAd {

    private var response: Any? = null

    /**
     * Each step must produce a value or the chain stops, so any missing link leaves response null
     * and every getter returns "". A non-list at "q" makes the cast throw, which is swallowed
     * here, and an empty list also ends the chain.
     */
    init {
        // Walks the raw ad's internal fields by reflection down to the object that carries the ad data
        try {
            getRawAd()?.let {
                JsonReader.read("on", it)?.let { it1 ->
                    JsonReader.read("on", it1)?.let { it2 ->
                        (JsonReader.read("q", it2) as List<*>).let { list->
                            if (list.isNotEmpty()) {
                                list[0]
                            } else {
                                null
                            }
                        }?.let { it4 ->
                            JsonReader.read("c", it4)?.let { it5 ->
                                JsonReader.read("es", it5)?.let { it6 ->
                                    JsonReader.read("on", it6)?.let { it7 ->
                                        JsonReader.read("on", it7)?.let { it8 ->
                                            JsonReader.read("es", it8)?.let { it9 ->
                                                setResponse(it9)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ignore: Throwable) {
        }
    }

    override fun getSourceType(): SourceType {
        return sourceType
    }

    override fun getAppName(ext: Any?): String {
        // A blank name is normalised to "", so callers only ever see a non-blank name or "".
        return try {
            JsonReader.read("jb", getResponse() ?: return "")
                ?.let { JsonReader.read("dq", it) as? String }?.let {
                    if (it.isNotBlank()) {
                        it
                    } else {
                        null
                    }
                } ?: ""
        } catch (ignore: Throwable) {
            ""
        }
    }

    override fun getAdId(): String {
        return adId
    }

    override fun getRawAd(): Any? {
        return rawAd
    }

    override fun getAdFormType(): AdFormType {
        return adFormType
    }

    override fun getDeepLink(ext: Any?): String {
        return try {
            JsonReader.read("z", getResponse() ?: return "")?.let { JsonReader.read("on", it) as? String }
                ?.let {
                    if (it.isNotBlank()) {
                        it
                    } else {
                        null
                    }
                } ?: ""
        } catch (ignore: Throwable) {
            ""
        }
    }

    override fun getLandingUrl(ext: Any?): String {
        // Sources are tried in order "x", "qw", "hg" and the first non-blank string wins. Each has
        // its own try, so a failure in one still falls through to the next.
        try {
            // The elvis return leaves the whole function with "", not just this block, when there
            // is no response.
            JsonReader.read("x", getResponse() ?: return "")
                .let { it as? String }?.let {
                    if (it.isNotBlank()) {
                        return it
                    }
                }
        } catch (ignore: Throwable) {
        }

        try {
            JsonReader.read("qw", getResponse() ?: return "")
                .let { it as? String }?.let {
                    if (it.isNotBlank()) {
                        return it
                    }
                }
        } catch (ignore: Throwable) {
        }

        try {
            JsonReader.read("hg", getResponse() ?: return "")
                .let { it as? String }?.let {
                    if (it.isNotBlank()) {
                        return it
                    }
                }
        } catch (ignore: Throwable) {
        }

        return ""
    }

    override fun getAppDownloadUrl(ext: Any?): String {
        // The nested "jb" value is preferred, and "yy" on the response is only tried if that is
        // missing, blank or fails.
        try {
            JsonReader.read("jb", getResponse() ?: return "")
                ?.let { JsonReader.read("c", it) as? String }
                ?.let {
                    if (it.isNotBlank()) {
                        return it
                    }
                }
        } catch (ignore: Throwable) {
        }

        try {
            JsonReader.read("yy", getResponse() ?: return "")
                .let { it as? String }?.let {
                    if (it.isNotBlank()) {
                        return it
                    }
                }
        } catch (ignore: Throwable) {
        }

        return ""
    }

    override fun getAppPackageName(ext: Any?): String {
        try {
            JsonReader.read("jb", getResponse() ?: return "")
                ?.let { JsonReader.read("on", it) as? String }
                ?.let {
                    if (it.isNotBlank()) {
                        return it
                    }
                }
        } catch (ignore: Throwable) {
        }

        return ""
    }

    override fun getAppSource(ext: Any?): String {
        try {
            JsonReader.read("jb", getResponse() ?: return "")
                ?.let { JsonReader.read("b", it) as? String }
                ?.let {
                    if (it.isNotBlank()) {
                        return it
                    }
                }
        } catch (ignore: Throwable) {
        }

        // The fallback is read from a map entry, so it only applies when "p" holds a HashMap with
        // a "soft_ad_source" string.
        try {
            JsonReader.read("p", getResponse() ?: return "")
                ?.let { it as? HashMap<*, *> }
                ?.let { it["soft_ad_source"] as? String }
                ?.let {
                    if (it.isNotBlank()) {
                        return it
                    }
                }
        } catch (ignore: Throwable) {
        }

        return ""
    }

    override fun getVideoUrl(ext: Any?): String {
        try {
            JsonReader.read("qy", getResponse() ?: return "")
                ?.let { JsonReader.read("on", it) as? String }
                ?.let {
                    if (it.isNotBlank()) {
                        return it
                    }
                }
        } catch (ignore: Throwable) {
        }

        return ""
    }

    /**
     * Never throws, and any field that cannot be read is left null in the ReportInfo.
     */
    fun buildReport(): ReportInfo {
        // The ad's own request id is read from the raw ad when it is a TTRewardVideoAd.
        var reqId = if (rawAd is TTRewardVideoAd) {
            rawAd.mediaExtraInfo?.get("request_id")?.toString()
        } else {
            null
        }
        var deviceId: String? = null
        var adId: String? = null
        var oaid: String? = null
        var cid: String? = null
        var globalDid: String? = null
        // Fields read before a failure are kept, the rest stay null
        try {
            // JSONObject.get throws on a missing key, so fields are filled in order up to the
            // first absent key and the rest stay null.
            getResponse()?.let { JsonReader.read("bx", it) }?.let {
                val reportData = it as JSONObject
                // A request id taken from the ad's media extra info is preferred, and "req_id" is
                // only used when that is null or blank.
                if (reqId.isNullOrBlank()) {
                    reqId = reportData.get("req_id").toString()
                }
                deviceId = reportData.get("device_id").toString()
                adId = reportData.get("ad_id").toString()
                oaid = reportData.get("oaid").toString()
                cid = reportData.get("cid").toString()
                globalDid = reportData.get("global_did").toString()
            }
        } catch (ignore: Throwable) {
        }
        return ReportInfo(
            reqId,
            deviceId,
            adId,
            oaid,
            cid,
            globalDid
        )
    }

    fun getFormatName(): String {
        return try {
            JsonReader.read("f", getResponse() ?: return "")
                .let { it as? String }?.let {
                    if (it.isNotBlank()) {
                        it
                    } else {
                        null
                    }
                } ?: ""
        } catch (ignore: Throwable) {
            ""
        }
    }

    fun getUnitId(): String {
        try {
            JsonReader.read("kn", getResponse() ?: return "")
                ?.let { JsonReader.read("es", it) as? String }
                ?.let {
                    if (it.isNotBlank()) {
                        return it
                    }
                }
        } catch (ignore: Throwable) {
        }

        // The fallback path goes three levels deep ("e", "on", "dq"), and any null level moves on
        // to "".
        try {
            JsonReader.read("e", getResponse() ?: return "")
                ?.let { JsonReader.read("on", it) }
                ?.let { JsonReader.read("dq", it) as? String }
                ?.let {
                    if (it.isNotBlank()) {
                        return it
                    }
                }
        } catch (ignore: Throwable) {
        }

        return ""
    }

    fun getUnitName(): String {
        try {
            JsonReader.read("kn", getResponse() ?: return "")
                ?.let { JsonReader.read("on", it) as? String }
                ?.let {
                    if (it.isNotBlank()) {
                        return it
                    }
                }
        } catch (ignore: Throwable) {
        }

        return ""
    }

    fun getResponse(): Any? {
        return response
    }

    /**
     * Replacing the response changes what every getter and later reports return. Nothing here
     * caches those results.
     */
    fun setResponse(response: Any?) {
        this.response = response
    }

    /**
     * Every field falls back to "" when it cannot be read, so a report is still sent for an ad
     * whose response was never resolved.
     */
    fun reportEvent(action: String, eventValue: String?) {
        val appDownloadUrl = getAppDownloadUrl(getRawAd())
        val appPackageName = getAppPackageName(getRawAd())
        val appName = getAppName(getRawAd())
        val appSource = getAppSource(getRawAd())
        val landingUrl = getLandingUrl(getRawAd())
        val formatName = getFormatName()
        val deepLink = getDeepLink(getRawAd())
        val unitId = getUnitId()
        val unitName = getUnitName()
        val packageName = AppContext.get().packageName
        // 4 when both the app name and the deep link are present, otherwise 3
        val materialType = if (getAppName(getRawAd()).isNotEmpty() && getDeepLink(getRawAd()).isNotEmpty()) 4 else 3
        val adId = getAdId()
        val sourceCode = getSourceType().code
        // This is null when the ad id has no entry in the configured names, and it is sent as is.
        val adName = AdConfig.getAdNames()[getAdId()]
        ApiCreator.create(ReportApi::class.java)
            .reportAdEvent(
                adName, sourceCode, adId, action, materialType.toString(), packageName, 1, landingUrl,
                unitId, unitName, deepLink, formatName, appSource, appName, appPackageName, appDownloadUrl,
                eventValue
            ).enqueue(null)
    }
}
