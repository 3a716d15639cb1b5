/*
 * Tests CSPreservableRequestManager against MockWebServer. Each test starts a manager with its own
 * LifecycleOwner moved to ON_START, adds requests, and then waits either on the listener's events
 * queue or on the manager's requests flow. Network state is switched through Robolectric's
 * ConnectivityManager shadow. Requests added offline wait until a network callback reports the
 * network available. tearDown destroys every owner that startManager created. Persistence is
 * checked by opening the same Room database by name and by starting a second manager after the
 * first is destroyed.
 */
package com.calvotro.clover_app.preservable

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.room.Room
import com.calvotro.clover_app.helpers.decodeData
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The queue against a local HTTP server, with the real CSNetworkStateManager over Robolectric's
 * ConnectivityManager. The app does not start the queue, so a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class CSPreservableRequestManagerTest {

    private lateinit var server: MockWebServer
    private lateinit var app: Application
    private lateinit var connectivityManager: ConnectivityManager
    /**
     * Every owner created by startManager is kept here so that tearDown can destroy it.
     */
    private val owners = mutableListOf<TestOwner>()

    private class TestOwner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    /** Every listener call as "name:id" (or "name:group"). */
    private val events = LinkedBlockingQueue<String>()
    /**
     * Maps each id to its response body. For a download the stored value is the written file's
     * path.
     */
    private val bodies = ConcurrentHashMap<String, String>()

    /**
     * Only success, failure and removal are recorded; the other callbacks are ignored.
     */
    private val listener = object : CSPreservableRequestListener {
        override fun onSuccess(id: String, body: String, headers: Map<String, String?>) {
            bodies[id] = body
            events.add("success:$id")
        }
        override fun onFailed(id: String, failCount: Int, errorType: Int, message: String?, headers: Map<String, String?>) {
            events.add("failed:$id")
        }
        override fun onRemoved(id: String) { events.add("removed:$id") }
        override fun onMaxFailCountReached(count: Int) {}
        override fun onGroupSuccess(groupId: String, body: String, headers: Map<String, String?>) {}
        override fun onGroupFailed(groupId: String, headers: Map<String, String?>) {}
        override fun onFinishedAll() {}
        override fun onPause() {}
        override fun onResume() {}
        override fun onCancel(id: String) {}
    }

    @Before
    fun setUp() {
        server = MockWebServer()
        server.start()
        app = RuntimeEnvironment.getApplication()
        connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Each test starts online unless it switches the network off itself.
        setOnline(true)
    }

    @After
    fun tearDown() {
        owners.forEach { it.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY) }
        server.shutdown()
    }

    private fun setOnline(online: Boolean) {
        val shadow = shadowOf(connectivityManager)
        // Online means an active default network with Wi-Fi capabilities. Offline removes the
        // capabilities from the current network.
        shadow.setDefaultNetworkActive(online)
        val network = connectivityManager.activeNetwork
        if (online) {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadow.setNetworkCapabilities(network, capabilities)
        } else {
            shadow.setNetworkCapabilities(network, null)
        }
    }

    private fun startManager(groupConfigs: Map<String, CSPreservableRequestGroupConfig> = emptyMap()): CSPreservableRequestManager {
        val owner = TestOwner()
        val manager = CSPreservableRequestManager()
        manager.init(app, owner, listener = listener)
        // Group configs are added after init and before ON_START.
        groupConfigs.forEach { (id, config) -> manager.addGroupConfig(id, config) }
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        owners.add(owner)
        return manager
    }

    private fun awaitEvent(expected: String): String {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            // Each poll waits only for the time left. Events that do not match are dropped, and a
            // null poll means time is up and leads to the AssertionError.
            val event = events.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS) ?: break
            if (event == expected) return event
        }
        throw AssertionError("no $expected")
    }

    private fun awaitQueue(manager: CSPreservableRequestManager, condition: (List<CSPreservableRequest>) -> Boolean) =
            runBlocking { withTimeout(10_000) { manager.getRequestsFlow().first(condition) } }

    private fun request(url: String, mergeId: String? = null, group: String = CSPreservableRequestGroupConfig.DEFAULT_GROUP_NAME) =
            CSPreservableRequest(cloudRequest = CSCloudRequest(CSCloudRequest.Method.POST, url, parameters = mapOf("a" to 1)),
                    groupIdentifier = group, mergeIdentifier = mergeId, userInfo = emptyMap())

    @Test
    fun requestAddedOnlineIsSentAndLeavesTheQueue() {
        server.enqueue(MockResponse().setBody("done"))
        val manager = startManager()

        val id = manager.addRequestWithParams(CSCloudRequest.Method.POST, server.url("/items").toString(),
                mapOf("name" to "x"), "", mapOf("X-Token" to "t1"), false)

        awaitEvent("success:$id")
        assertEquals("done", bodies[id])
        val sent = server.takeRequest()
        assertEquals("/items", sent.path)
        // The parameters are sent as a JSON body, and the header passed in arrives unchanged.
        assertEquals("{\"name\":\"x\"}", sent.body.readUtf8())
        assertEquals("t1", sent.getHeader("X-Token"))
        awaitQueue(manager) { it.isEmpty() }
    }

    @Test
    fun requestAddedOfflineWaitsAndIsSentWhenTheNetworkComesBack() {
        server.enqueue(MockResponse().setBody("ok"))
        setOnline(false)
        val manager = startManager()

        val id = manager.addRequest(request(server.url("/later").toString()))
        awaitQueue(manager) { list -> list.any { it.identifier == id && it.isWaiting } }
        Thread.sleep(300)
        // The 300 ms pause checks that nothing was sent while the request waited offline.
        assertEquals(0, server.requestCount)

        setOnline(true)
        // The shadow does not fire callbacks when the network changes, so onAvailable is called by
        // hand to wake the queue.
        shadowOf(connectivityManager).networkCallbacks.forEach { it.onAvailable(connectivityManager.activeNetwork!!) }

        awaitEvent("success:$id")
        assertEquals("/later", server.takeRequest().path)
    }

    @Test
    fun failingRequestIsRetriedUpToItsLimitThenFails() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(500)
        }
        val manager = startManager()
        // The first try plus maxRetryCount retries gives the expected count. With a limit of 3,
        // four failed events and four server hits are expected.
        val retries = manager.getGlobalConfig().getPriorityConfig(CSPreservableRequest.PRIORITY_NORMAL).maxRetryCount

        val id = manager.addRequest(request(server.url("/fail").toString()))

        awaitQueue(manager) { list -> list.any { it.identifier == id && it.isFailed } }
        repeat(retries + 1) { awaitEvent("failed:$id") }
        Thread.sleep(300)
        assertEquals(retries + 1, server.requestCount)
    }

    @Test
    fun requestsOfOneDistinctKeyFollowTheirGroupPolicy() {
        setOnline(false)
        // The manager stays offline, so nothing is sent and only the distinct rules change the
        // queue. In "oldest" the second k1 is dropped, while in the default group the first k2 is
        // removed.
        val manager = startManager(mapOf("oldest" to CSPreservableRequestGroupConfig(
                distinctMethod = CSPreservableRequestGroupConfig.DistinctMethod.KEEP_OLDEST)))
        val url = server.url("/d").toString()

        val firstOldest = manager.addRequest(request(url, "k1", "oldest"))
        manager.addRequest(request(url, "k1", "oldest"))
        val firstNewest = manager.addRequest(request(url, "k2"))
        val secondNewest = manager.addRequest(request(url, "k2"))

        awaitEvent("removed:$firstNewest")
        val queue = awaitQueue(manager) { list -> list.any { it.identifier == secondNewest } }
        assertEquals(setOf(firstOldest, secondNewest), queue.map { it.identifier }.toSet())
    }

    @Test
    fun downloadWritesItsFile() {
        server.enqueue(MockResponse().setBody("file content"))
        val manager = startManager()
        val dir = File(app.cacheDir, "downloads").apply { mkdirs() }

        // The success body for a download is the path of the written file, not the server's text.
        val id = manager.addDownloadRequest(server.url("/f.bin").toString(), dir.path, emptyMap(), "f.bin", emptyMap())

        awaitEvent("success:$id")
        val file = File(dir, "f.bin")
        assertEquals(file.path, bodies[id])
        assertEquals("file content", file.readText())
    }

    @Test
    fun queueSurvivesARestartThroughRoom() {
        server.enqueue(MockResponse().setBody("after restart"))
        setOnline(false)
        val first = startManager()
        val id = first.addRequest(request(server.url("/kept").toString()))
        // Opens the database under the name the manager uses and polls every 20 ms until the
        // request's row appears.
        val db = Room.databaseBuilder(app, CSPreservableRequestDatabase::class.java, "CSPreservableRequestDB").build()
        runBlocking {
            withTimeout(10_000) { while (db.dao().findById(id) == null) Thread.sleep(20) }
        }
        db.close()
        // Removing the owner from owners keeps tearDown from destroying it a second time.
        owners.removeAt(0).registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)

        setOnline(true)
        // The second manager sends the request that was loaded from the database.
        startManager()

        awaitEvent("success:$id")
        assertEquals("/kept", server.takeRequest().path)
    }

    @Test
    fun encodedRequestKeepsItsHeadersAndSendsJson() {
        server.enqueue(MockResponse().setBody("ok"))
        // Requests in the "secret" group are encoded with the group's decodeKey when needHaze is
        // set.
        val manager = startManager(mapOf("secret" to CSPreservableRequestGroupConfig(decodeKey = "k3y")))
        val request = request(server.url("/secret").toString(), group = "secret").apply {
            needHaze = true
            cloudRequest.header = mapOf("X-Token" to "t2")
        }

        manager.addRequest(request)

        awaitEvent("success:${request.identifier}")
        val sent = server.takeRequest()
        assertEquals("t2", sent.getHeader("X-Token"))
        val postAt = sent.getHeader("IC-Post-At")
        assertNotNull(postAt)
        // The body decodes back to JSON with the same key and the IC-Post-At header value, which
        // must parse as an Int.
        assertEquals("{\"a\":1}", decodeData(sent.body.readByteArray(), "k3y", postAt!!.toInt()))
    }
}
