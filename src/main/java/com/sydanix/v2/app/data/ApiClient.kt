/*
 * Holds the app's single Retrofit setup: init prepares TokenStore and ServerConfig, then builds an
 * OkHttp client whose interceptor stamps a version header and the stored bearer token on each
 * request. On a 401 the authenticator refreshes the token once under a lock, using a separate bare
 * client, and retries, or clears the session. API interfaces are created on demand and cached per
 * class until rebuildRetrofit drops them. A second, lazily built Retrofit serves LiveCdnApi from
 * the CDN host.
 */
package com.sydanix.v2.app.data

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.sydanix.v2.app.data.api.AddressApi
import com.sydanix.v2.app.data.api.AdminApi
import com.sydanix.v2.app.data.api.AuthApi
import com.sydanix.v2.app.data.api.CartApi
import com.sydanix.v2.app.data.api.ChatApi
import com.sydanix.v2.app.data.api.ContentApi
import com.sydanix.v2.app.data.api.FeedbackApi
import com.sydanix.v2.app.data.api.HqChatApi
import com.sydanix.v2.app.data.api.LiveApi
import com.sydanix.v2.app.data.api.LiveCdnApi
import com.sydanix.v2.app.data.api.MarketingApi
import com.sydanix.v2.app.data.api.NotificationApi
import com.sydanix.v2.app.data.api.OrderApi
import com.sydanix.v2.app.data.api.PickupApi
import com.sydanix.v2.app.data.api.ProductApi
import com.sydanix.v2.app.data.api.StoreApi
import com.sydanix.v2.app.data.api.UploadApi
import com.sydanix.v2.app.data.api.UserApi
import com.sydanix.v2.app.data.api.VoiceCallApi
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {

    private const val TAG = "ApiClient"

    private lateinit var appContext: Context
    private lateinit var retrofit: Retrofit
    private val gson = Gson()

    /** Prevents concurrent 401 callbacks from racing to refresh */
    private val refreshLock = Any()

    /**
     * Maps each API interface class to its Retrofit proxy; proxies are bound to the Retrofit that
     * made them, which is why rebuildRetrofit clears this map.
     */
    private val apiCache = mutableMapOf<Class<*>, Any>()

    /**
     * Returns the cached proxy for cls or creates one from the current retrofit; reading any
     * getter below before init throws because retrofit is lateinit.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> getApi(cls: Class<T>): T = apiCache.getOrPut(cls as Class<*>) { retrofit.create(cls) } as T

    /**
     * Each getter goes through getApi, so repeated reads return the same instance until the next
     * rebuild.
     */
    val auth: AuthApi get() = getApi(AuthApi::class.java)
    val user: UserApi get() = getApi(UserApi::class.java)
    val product: ProductApi get() = getApi(ProductApi::class.java)
    val cart: CartApi get() = getApi(CartApi::class.java)
    val order: OrderApi get() = getApi(OrderApi::class.java)
    val marketing: MarketingApi get() = getApi(MarketingApi::class.java)
    val chat: ChatApi get() = getApi(ChatApi::class.java)
    val live: LiveApi get() = getApi(LiveApi::class.java)
    val content: ContentApi get() = getApi(ContentApi::class.java)
    val feedback: FeedbackApi get() = getApi(FeedbackApi::class.java)
    val upload: UploadApi get() = getApi(UploadApi::class.java)
    val notification: NotificationApi get() = getApi(NotificationApi::class.java)
    val hqChat: HqChatApi get() = getApi(HqChatApi::class.java)
    val store: StoreApi get() = getApi(StoreApi::class.java)
    val admin: AdminApi get() = getApi(AdminApi::class.java)
    val address: AddressApi get() = getApi(AddressApi::class.java)
    val voiceCall: VoiceCallApi get() = getApi(VoiceCallApi::class.java)
    val pickup: PickupApi get() = getApi(PickupApi::class.java)

    /** Dedicated Retrofit for the static CDN (host: ServerConfig.cdnUrl, read on first use) */
    private val cdnRetrofit: Retrofit by lazy {
        // Uses 10-second timeouts and no auth interceptor or authenticator, so CDN requests carry
        // no token; trimming a trailing '/' from cdnUrl leaves exactly one slash before api/.
        // rebuildRetrofit leaves this instance untouched.
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl("${ServerConfig.cdnUrl.trimEnd('/')}/api/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    /**
     * Creates a new proxy on every read instead of going through apiCache.
     */
    val cdnLive: LiveCdnApi get() = cdnRetrofit.create(LiveCdnApi::class.java)


    /**
     * Must run before any API getter; ServerConfig is initialised before buildRetrofit reads
     * ServerConfig.baseUrl, and only the application context is kept.
     */
    fun init(ctx: Context) {
        appContext = ctx.applicationContext
        TokenStore.init(appContext)
        ServerConfig.init(appContext)
        buildRetrofit()
    }

    /** Clears cached API instances and rebuilds Retrofit */
    fun rebuildRetrofit() {
        // The cache is cleared first so the next getter builds proxies from the new Retrofit.
        apiCache.clear()
        buildRetrofit()
    }

    private fun buildRetrofit() {
        val versionCode = "123"
        // Reads TokenStore.accessToken at send time, so a token stored after the client was built
        // is still used; with no token the request goes out without Authorization.
        val authInterceptor = Interceptor { chain ->
            val request = chain.request()
            val builder = request.newBuilder()
                .header("X-App-Version", versionCode)

            val token = TokenStore.accessToken
            if (token != null) {
                builder.header("Authorization", "Bearer $token")
            }

            chain.proceed(builder.build())
        }

        /**
         * Synchronous 401 handler:
         * - Never intercepts auth endpoints (paths containing /auth/)
         * - Uses synchronized block to prevent concurrent refresh races
         * - Retries the original request with new token, or clears session
         */
        val authenticator = Authenticator { _, response ->
            // Don't intercept auth endpoints
            val path = response.request.url.encodedPath
            // Returning null makes OkHttp hand the 401 back to the caller without retrying, so
            // failing login or refresh calls never trigger another refresh.
            if (path.contains("/auth/")) return@Authenticator null

            val refreshToken = TokenStore.refreshToken
            if (refreshToken.isNullOrBlank()) {
                Log.w(TAG, "No refresh token, cannot renew")
                return@Authenticator null
            }

            synchronized(refreshLock) {
                // Another thread may have already refreshed
                val currentAccessToken = TokenStore.accessToken
                // Example: the rejected request sent 'Bearer abc', so failedToken is abc; if
                // another thread has already stored xyz, the two differ and the request is retried
                // with xyz without a second refresh.
                val failedToken = response.request.header("Authorization")
                    ?.removePrefix("Bearer ")

                if (currentAccessToken != null && currentAccessToken != failedToken) {
                    // Token was already refreshed by another thread, just retry
                    return@synchronized response.request.newBuilder()
                        .header("Authorization", "Bearer $currentAccessToken")
                        .build()
                }

                // Still need to refresh
                val newToken = tryRefreshToken(refreshToken)
                // tryRefreshToken has already saved the new token in TokenStore, so later requests
                // pick it up through the interceptor.
                if (newToken != null) {
                    return@synchronized response.request.newBuilder()
                        .header("Authorization", "Bearer $newToken")
                        .build()
                }

                // Refresh failed — clear session
                Log.w(TAG, "Token refresh failed, clearing session")
                // With tokens cleared, later requests go out without Authorization, and later 401s
                // stop early at the refresh-token check.
                TokenStore.clear()
                return@synchronized null
            }
        }

        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }

        // Interceptors run in the order added; the authenticator is consulted only when a response
        // is a 401.
        val client = OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .addInterceptor(logging)
            .authenticator(authenticator)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()

        // The base URL is normalised to end in exactly one slash, which Retrofit requires of a
        // base URL.
        retrofit = Retrofit.Builder()
            .baseUrl("${ServerConfig.baseUrl.trimEnd('/')}/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Synchronous token refresh — called by Authenticator on 401
     * Returns new access token or null on failure
     */
    private fun tryRefreshToken(refreshToken: String): String? {
        return try {
            val json = gson.toJson(mapOf("refreshToken" to refreshToken))
            val body = json.toRequestBody("application/json".toMediaType())

            val request = Request.Builder()
                .url("${ServerConfig.baseUrl}/auth/refresh")
                .post(body)
                .build()

            // A separate bare client with no interceptors or authenticator, so a 401 from the
            // refresh call itself cannot re-enter the authenticator.
            val refreshClient = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()

            val response = refreshClient.newCall(request).execute()
            if (!response.isSuccessful) {
                Log.w(TAG, "Refresh HTTP ${response.code}")
                return null
            }
            val responseBody = response.body?.string()
            if (responseBody != null) {
                val result = gson.fromJson(responseBody, RefreshResult::class.java)
                // Success needs both HTTP 2xx and a body whose code is 200 with data present; for
                // example, HTTP 200 with code 401 in the body still fails.
                if (result.code == 200 && result.data != null) {
                    // If data lacks accessToken, null is stored and returned, and the
                    // authenticator then treats the refresh as failed.
                    TokenStore.accessToken = result.data.accessToken
                    // Only update refresh token if server returned a non-blank one
                    if (!result.data.refreshToken.isNullOrBlank()) {
                        TokenStore.refreshToken = result.data.refreshToken
                    }
                    Log.i(TAG, "Token refreshed successfully")
                    return result.data.accessToken
                }
                Log.w(TAG, "Refresh API failed: ${result.code} ${result.message}")
            }
            null
        } catch (e: Exception) {
            // Network errors and malformed JSON are caught and reported as null, so the
            // authenticator does not throw from here.
            Log.e(TAG, "Token refresh error", e)
            null
        }
    }

    /**
     * Every parameter has a default, so Kotlin emits a no-arg constructor and fields missing from
     * the JSON keep their defaults; for example, an absent code stays 0 and fails the 200 check.
     */
    private data class RefreshResult(
        val code: Int = 0,
        val message: String? = null,
        val data: RefreshData? = null
    )

    private data class RefreshData(
        val accessToken: String? = null,
        val refreshToken: String? = null
    )
}
