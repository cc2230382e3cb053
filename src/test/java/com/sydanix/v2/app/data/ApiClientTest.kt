/*
 * Each test runs setUp first, which points the stored base URL at a fresh local MockWebServer,
 * initializes ApiClient and empties TokenStore. The test then seeds tokens and queues canned
 * responses in the order the client should request them. It makes one blocking call and reads the
 * recorded requests back in that same order with takeRequest. Successful replies wrap their
 * payload in the code/message/data envelope built by ok.
 */
package com.sydanix.v2.app.data

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import java.net.InetAddress

/** ApiClient's headers and 401 handling against a local HTTP server, and ServerConfig's media URLs. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val server = MockWebServer()

    @Before fun setUp() {
        // Port 0 lets the OS pick a free port, so server.url("/") is only known after start
        // returns.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val app = RuntimeEnvironment.getApplication()
        // The server address is written before ApiClient.init and rebuildRetrofit run, with its
        // trailing slash trimmed.
        app.getSharedPreferences("server_config", 0).edit()
            .putString("base_url", server.url("/").toString().trimEnd('/')).commit()
        ApiClient.init(app)
        ApiClient.rebuildRetrofit()
        // Clearing the tokens keeps one test's tokens from reaching the next test.
        TokenStore.clear()
    }

    @After fun tearDown() = server.shutdown()

    private fun ok(data: String) = MockResponse().setBody("""{"code":200,"message":"ok","data":$data}""")

    @Test fun sendsBearerTokenAndAppVersion() {
        TokenStore.accessToken = "A1"
        server.enqueue(ok("{}"))
        assertTrue(runBlocking { ApiClient.user.getMe() }.isSuccess)
        val req = server.takeRequest()
        assertEquals("Bearer A1", req.getHeader("Authorization"))
        assertEquals("123", req.getHeader("X-App-Version"))
    }

    /**
     * Three responses are queued in order: a 401 for the first call, the refresh reply, then
     * success for the retried call. The refresh body must carry the old refresh token R1.
     */
    @Test fun unauthorizedRefreshesThenRetriesWithTheNewToken() {
        TokenStore.accessToken = "old"; TokenStore.refreshToken = "R1"
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(ok("""{"accessToken":"new","refreshToken":"R2"}"""))
        server.enqueue(ok("{}"))
        assertTrue(runBlocking { ApiClient.user.getMe() }.isSuccess)
        assertEquals("Bearer old", server.takeRequest().getHeader("Authorization"))
        val refresh = server.takeRequest()
        assertEquals("/auth/refresh", refresh.path)
        assertTrue(refresh.body.readUtf8().contains("\"R1\""))
        assertEquals("Bearer new", server.takeRequest().getHeader("Authorization"))
        assertEquals("R2", TokenStore.refreshToken)
    }

    @Test fun failedRefreshClearsTheSession() {
        TokenStore.accessToken = "old"; TokenStore.refreshToken = "R1"
        server.enqueue(MockResponse().setResponseCode(401))
        // The second 401 answers the refresh call itself. The test expects a 401 HttpException to
        // reach the caller and both tokens to end up null.
        server.enqueue(MockResponse().setResponseCode(401))
        val e = runCatching { runBlocking { ApiClient.user.getMe() } }.exceptionOrNull()
        assertEquals(401, (e as HttpException).code())
        assertNull(TokenStore.accessToken)
        assertNull(TokenStore.refreshToken)
    }

    @Test fun authPathsAreNeverRefreshed() {
        TokenStore.accessToken = "old"; TokenStore.refreshToken = "R1"
        server.enqueue(MockResponse().setResponseCode(401))
        val e = runCatching { runBlocking { ApiClient.auth.logout(com.sydanix.v2.app.data.model.LogoutRequest("old", "R1")) } }.exceptionOrNull()
        assertTrue(e is HttpException)
        // A request count of one shows that no refresh call followed the logout's 401.
        assertEquals(1, server.requestCount)
        assertEquals("R1", TokenStore.refreshToken)
    }

    @Test fun resolveMediaUrlBranches() {
        ServerConfig.baseUrl = "http://h:1/"
        // A blank input gives null and an absolute URL loses its query. An /uploads path moves to
        // CDN_BASE without its query. Any other path joins baseUrl without a doubled slash.
        assertNull(ServerConfig.resolveMediaUrl(" "))
        assertEquals("https://x/a.png", ServerConfig.resolveMediaUrl("https://x/a.png?v=1"))
        assertEquals(ServerConfig.CDN_BASE + "/uploads/a.jpg", ServerConfig.resolveMediaUrl("/uploads/a.jpg?v=2"))
        assertEquals("http://h:1/files/b.jpg", ServerConfig.resolveMediaUrl("/files/b.jpg"))
    }
}
