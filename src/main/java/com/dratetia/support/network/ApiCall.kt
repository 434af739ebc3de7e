/*
 * Lets API interfaces return ApiCall: Factory, which ApiCreator registers with Retrofit, claims
 * only ApiCall return types and hands Retrofit the type argument as the body type, then wraps each
 * Call Retrofit creates. enqueue sends the request asynchronously and swaps a null callback for
 * one that drops both the response and the failure.
 */
package com.dratetia.support.network

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A request that an API method returns. Unlike Retrofit's own Call, enqueue(null) still sends it,
 * for requests whose answer nobody waits for.
 */
class ApiCall<T>(private val call: Call<T>) {
    fun enqueue(callback: Callback<T>?) {
        call.enqueue(callback ?: object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
            }
        })
    }

    object Factory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != ApiCall::class.java) {
                return null
            }
            // The return type must carry its type argument: a raw ApiCall is a plain Class, so
            // this cast throws; for ApiCall<Unit> the body type is Unit.
            val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
            return object : CallAdapter<Any, ApiCall<Any>> {
                override fun responseType(): Type = responseType

                override fun adapt(call: Call<Any>): ApiCall<Any> = ApiCall(call)
            }
        }
    }
}
