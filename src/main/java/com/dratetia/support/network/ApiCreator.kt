package com.dratetia.support.network

import retrofit2.Retrofit

object ApiCreator {
    /**
     * The backend's base URL, ending in "/"; the app sets it before its first request.
     */
    lateinit var baseUrl: String

    fun <T> create(service: Class<T>): T {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(ApiCall.Factory)
            .build()
            .create(service)
    }
}
