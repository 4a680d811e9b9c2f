/*
 * Builds one shared Retrofit instance for a fixed REST base URL with Gson conversion and hands out
 * service proxies from it. The instance is created lazily through a holder object on the first
 * getInstance call, and its init block fills the companion's shared retrofit field. The OkHttp
 * client uses TLS backed by the platform trust store, 20-second connect and write timeouts, and a
 * pool keeping up to 8 idle connections for 15 seconds.
 */
package com.privevo.baoyingapp.app.network

import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionPool
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient {

    init {
        // Each construction overwrites the shared companion field, so the most recently built
        // RetrofitClient decides which Retrofit every create call uses.
        retrofit =
            Retrofit.Builder().baseUrl("https://api-host.example/crm/api/rest/1.0/").addConverterFactory(GsonConverterFactory.create()).client(getOkHttpClient())
                .build()
    }


    companion object {
        private lateinit var retrofit: Retrofit

        fun getInstance(): RetrofitClient {
            return SingletonHolder.INSTANCE
        }
    }

    //获取service的方法
    fun <T> create(service: Class<T>): T =
        retrofit.create(service) ?: throw RuntimeException("Api service is null!")

    /**
     * The holder is initialized on first access to INSTANCE, and JVM class initialization runs it
     * once even with concurrent callers.
     */
    private object SingletonHolder {
        val INSTANCE = RetrofitClient()
    }

    fun getOkHttpClient(): OkHttpClient {
        // If TLS setup fails, createSSLSocketFactory returns null and the !! throws, so the client
        // is never built without the custom factory.
        val builder = OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
            .sslSocketFactory(createSSLSocketFactory()!!, defaultTrustManager())
            .writeTimeout(20, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(8, 15, TimeUnit.SECONDS))
        // System property crm.server (e.g. http://127.0.0.1:PORT), read per request: when set, every request
        // goes to that scheme, host and port with its path and query kept.
        builder.addInterceptor { chain ->
            val server = System.getProperty("crm.server")?.toHttpUrl() ?: return@addInterceptor chain.proceed(chain.request())
            val url = chain.request().url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }
        return builder.build()
    }

    /**
     * The renamed getter avoids a JVM signature clash with getOkHttpClient(); this lazy client is
     * a separate instance from the one given to Retrofit.
     */
    @get:JvmName("okHttpClientInstance")
    val okHttpClient: OkHttpClient by lazy { getOkHttpClient() }

    // Platform trust manager that validates server certificates against the system trust store
    private fun defaultTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system's default trust store.
        factory.init(null as KeyStore?)
        // first throws NoSuchElementException if the factory offers no X509TrustManager.
        return factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }

    // Returns null if the TLS context cannot be set up
    private fun createSSLSocketFactory(): SSLSocketFactory? {
        var ssfFactory: SSLSocketFactory? = null
        try {
            val sc = SSLContext.getInstance("TLS")
            sc.init(null, arrayOf<TrustManager>(defaultTrustManager()), SecureRandom())
            ssfFactory = sc.socketFactory
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ssfFactory
    }
}
