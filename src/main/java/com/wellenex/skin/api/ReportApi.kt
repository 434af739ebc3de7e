/*
 * Declares the backend's ad event endpoint: reportAdEvent sends one form-encoded POST to ad/event,
 * relative to ApiCreator's base URL, with each argument as a named form field. It returns
 * ApiCall<Unit>, so a caller can enqueue it without a callback when nobody needs the answer.
 */
package com.wellenex.skin.api

import com.dratetia.support.network.ApiCall
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Both Int fields go out as decimal text, as the "1" that RewardAdTest expects for source_type and
 * platform shows.
 */
interface ReportApi {
    /**
     * Reports an ad event; a null value is left out of the form.
     */
    @FormUrlEncoded
    @POST("ad/event")
    fun reportAdEvent(
        @Field("ad_name") adName: String?,
        @Field("source_type") sourceType: Int,
        @Field("ad_id") adId: String,
        @Field("action") action: String,
        @Field("material_type") materialType: String,
        @Field("package_name") packageName: String,
        @Field("platform") platform: Int,
        @Field("landing_url") landingUrl: String,
        @Field("unit_id") unitId: String,
        @Field("unit_name") unitName: String,
        @Field("deep_link") deepLink: String,
        @Field("format_name") formatName: String,
        @Field("app_source") appSource: String,
        @Field("app_name") appName: String,
        @Field("app_package_name") appPackageName: String,
        @Field("app_download_url") appDownloadUrl: String,
        @Field("event_value") eventValue: String?
    ): ApiCall<Unit>
}
