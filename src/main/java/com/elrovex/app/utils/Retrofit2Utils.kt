/*
 * Builds Retrofit services over one shared OkHttpClient, using Gson for bodies and RxJava2 for
 * call types; the client's interceptor adds the stored user's token header to every request.
 */
package com.elrovex.app.utils

import com.elrovex.app.banner.Data
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit 服务：地址取自 Data.getB()，每个请求带上登录用户的 token
 */
object Retrofit2Utils {
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = UserUtils.getUserInfo()?.token ?: ""
            chain.proceed(chain.request().newBuilder().header("token", token).build())
        }
        .build()

    /**
     * The base URL is read each time a service is created, so each service keeps the address that
     * was current at its creation.
     */
    fun <T> createByGson(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(Data.getB() + "/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(service)
}
