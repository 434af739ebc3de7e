package com.wellenex.skin.videocache.reward

class AdReport {
    /**
     * What an ad's report carries; a field that could not be read is null.
     */
    data class ReportInfo(
        val reqId: String?,
        val deviceId: String?,
        val adId: String?,
        val oaid: String?,
        val cid: String?,
        val globalDid: String?
    )
}
