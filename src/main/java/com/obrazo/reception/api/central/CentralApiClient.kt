/*
 * Lazily builds and caches Retrofit RestAdapter proxies for the central server: one JSON proxy via
 * Gson, and two XML proxies through a shared Simple XML serializer. All three get their endpoint
 * from the user settings when they are built, and they share one OkHttp client. That client uses
 * the platform's default trust managers, timeouts from BusinessLogicRules, no redirect following
 * and two interceptors. needRebuildApiClient drops only the proxies, so the next getter call reads
 * the server URL again while the HTTP client is kept. The timeout setters only reach that client
 * after some getter has created it.
 */
package com.obrazo.reception.api.central

import android.content.Context
import com.commonsware.cwac.security.trust.TrustManagerBuilder
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.obrazo.reception.api.ApplicationApiInterceptor
import com.obrazo.reception.api.DateFormatTransformer
import com.obrazo.reception.api.JsonDateTypeAdapter
import com.obrazo.reception.api.NetworkApiInterceptor
import com.obrazo.reception.api.ObrazoErrorReportApiService
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.core.ObrazoCore
import com.squareup.okhttp.OkHttpClient
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import org.simpleframework.xml.Serializer
import org.simpleframework.xml.core.Persister
import org.simpleframework.xml.stream.Format
import org.simpleframework.xml.stream.Style
import org.simpleframework.xml.transform.RegistryMatcher
import retrofit.RestAdapter
import retrofit.client.Client
import retrofit.client.OkClient
import retrofit.converter.GsonConverter
import retrofit.converter.SimpleXMLConverter

object CentralApiClient {

    /**
     * Each cached instance is volatile so the double-checked locking in the getters hands other
     * threads a fully built object; null means not built yet or dropped by needRebuildApiClient.
     */
    @Volatile
    private var restApiClient: CentralApiService? = null
    @Volatile
    private var restApiClientForAlarmFormatted: AlarmFormattedCentralApiService? = null
    @Volatile
    private var errorReportApiClient: com.obrazo.reception.api.ObrazoErrorReportApiService? = null
    @Volatile
    private var okHttpClient: OkHttpClient? = null
    @Volatile
    private var retrofitClient: Client? = null
    @Volatile
    private var serializer: Serializer? = null

    /**
     * Synchronized on the object, so concurrent first calls build the serializer only once and
     * later calls return the same Persister.
     */
    @JvmStatic
    @Synchronized
    fun getSerializer(): Serializer? {
        if (serializer == null) {
            // Maps every element and attribute name to lowercase with Locale.ROOT, so a field
            // named AlarmId reads and writes as alarmid whatever the device language is.
            val style = object : Style {
                override fun getAttribute(name: String): String {
                    return name.lowercase(Locale.ROOT)
                }

                override fun getElement(name: String): String {
                    return name.lowercase(Locale.ROOT)
                }
            }
            val matcher = RegistryMatcher()
            // Date values are read and written through DateFormatTransformer instead of Simple's
            // built-in date handling.
            matcher.bind(Date::class.java, DateFormatTransformer())
            val format = Format(style)
            serializer = Persister(matcher, format)
        }
        return serializer
    }



    /**
     * Builds the client once and keeps it in retrofitClient, so the timeout setters below reach
     * the shared client. Returns null when the TLS setup throws.
     */
    private fun getRetrofitClient(): Client? {
        if (retrofitClient != null) {
            return retrofitClient
        }
        try {
            val builder = TrustManagerBuilder()
            // The trust array holds only the platform defaults; it is passed to SSLContext with
            // null key managers and a null random source, so the JSSE defaults fill those in.
            builder.useDefault()
            val context = SSLContext.getInstance("TLS")
            context.init(null, builder.buildArray(), null)
            okHttpClient= OkHttpClient().apply {
                setConnectTimeout(BusinessLogicRules.getConnectionTimeout().toLong(), TimeUnit.MILLISECONDS)
                // A 3xx response is handed back to the caller as is instead of being followed.
                setFollowRedirects(false)
                setReadTimeout(BusinessLogicRules.getReadTimeout().toLong(), TimeUnit.MILLISECONDS)
                // Network interceptors run once per network hop, while application interceptors
                // run once per call.
                networkInterceptors().add(NetworkApiInterceptor())
                interceptors().add(ApplicationApiInterceptor())
                setSslSocketFactory(context.getSocketFactory())
            }
            retrofitClient = OkClient(okHttpClient)
            return retrofitClient
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun getGson(): Gson {
        // A new Gson is created on each call, with JsonDateTypeAdapter registered for Date.
        return GsonBuilder()
                .registerTypeAdapter(Date::class.java, JsonDateTypeAdapter())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create()
    }

    @JvmStatic
    fun needRebuildApiClient() {
        // retrofitClient and okHttpClient stay set, so rebuilt proxies reuse the same connection
        // settings and timeouts.
        restApiClient = null
        errorReportApiClient = null
        restApiClientForAlarmFormatted = null
    }

    @JvmStatic
    fun getRestApiClient(context: Context): CentralApiService {
        // The first check skips the lock once the proxy exists; the second check inside the lock
        // stops two racing threads from both building it.
        if (restApiClient == null) {
            synchronized(CentralApiClient::class.java) {
                if (restApiClient == null) {
                    // Each build creates its own pool of three threads for HTTP calls; null is
                    // passed for the callback executor.
                    val executor = Executors.newFixedThreadPool(3)
                    restApiClient = RestAdapter.Builder()
                            .setLogLevel(RestAdapter.LogLevel.BASIC)
                            .setLog { _ -> }
                            .setConverter(GsonConverter(getGson()))
                            .setEndpoint(ObrazoCore.getInstance().userSettings.serverUrl)
                            .setExecutors(executor, null)
                            .setClient(getRetrofitClient())
                            .build().create(
                                CentralApiService::class.java
                            )
                }
            }
        }
        return restApiClient!!
    }

    @JvmStatic
    fun getAlarmFormattedRestApiClient(context: Context): AlarmFormattedCentralApiService {
        if (restApiClientForAlarmFormatted == null) {
            synchronized(CentralApiClient::class.java) {
                if (restApiClientForAlarmFormatted == null) {
                    val executor = Executors.newFixedThreadPool(3)
                    restApiClientForAlarmFormatted = RestAdapter.Builder()
                            .setLogLevel(RestAdapter.LogLevel.BASIC)
                            .setLog { _ -> }
                            .setConverter(SimpleXMLConverter(getSerializer()))
                            .setEndpoint(ObrazoCore.getInstance().userSettings.serverUrl)
                            .setExecutors(executor, null)
                            .setClient(getRetrofitClient())
                            .build().create(
                                AlarmFormattedCentralApiService::class.java
                            )
                }
            }
        }
        return restApiClientForAlarmFormatted!!
    }

    @JvmStatic
    fun getErrorReportApiClient(context: Context): com.obrazo.reception.api.ObrazoErrorReportApiService {
        if (errorReportApiClient == null) {
            synchronized(CentralApiClient::class.java) {
                if (errorReportApiClient == null) {
                    // The error reporter uses a single HTTP thread, so its calls run one at a
                    // time.
                    val executor = Executors.newFixedThreadPool(1)
                    errorReportApiClient = RestAdapter.Builder()
                            .setLogLevel(RestAdapter.LogLevel.HEADERS_AND_ARGS)
                            .setLog { _ -> }
                            .setConverter(SimpleXMLConverter(getSerializer()))
                            .setEndpoint(ObrazoCore.getInstance().userSettings.serverUrl)
                            .setExecutors(executor, null)
                            .setClient(getRetrofitClient())
                            .build().create(
                                com.obrazo.reception.api.ObrazoErrorReportApiService::class.java
                            )
                }
            }
        }
        return errorReportApiClient!!
    }

    @JvmStatic
    fun setConnectTimeout(timeout: Long) {
        // The client is shared, so the new value applies to all three proxies; before the first
        // getter call this does nothing.
        if (okHttpClient != null) {
            okHttpClient!!.setConnectTimeout(timeout, TimeUnit.MILLISECONDS)
        }
    }

    @JvmStatic
    fun setReadTimeout(timeout: Long) {
        // Same rule as the connect timeout: the value is given in milliseconds, and nothing
        // changes until the shared client exists.
        if (okHttpClient != null) {
            okHttpClient!!.setReadTimeout(timeout, TimeUnit.MILLISECONDS)
        }
    }
}
