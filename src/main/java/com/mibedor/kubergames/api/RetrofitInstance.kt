/*
 * Holds one shared Retrofit, built when the companion loads, with an OkHttp client that has fixed
 * timeouts and a Gson converter.
 */
package com.mibedor.kubergames.api

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitInstance {
    companion object {


        // HTTP logging; kept silent because login requests carry passwords
        val interceptor = HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.NONE)
        /**
         * Connects and writes give up after 10 seconds and reads after 30, for every call made
         * through this client.
         */
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .build()

        // main backend url; the system property backend.url points it elsewhere
        val BASE_URL: String = System.getProperty("backend.url", "https://backend.example/")

        /**
         * Must stay below BASE_URL and client, because companion properties start in declaration
         * order and moving this line up would build with them still null.
         */
        @JvmField val retrofitInstance: Retrofit = getRetrofitInstance()

        fun getRetrofitInstance(): Retrofit {
            return Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }
}
