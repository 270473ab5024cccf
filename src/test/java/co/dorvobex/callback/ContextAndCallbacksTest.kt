/*
 * Robolectric tests of how ContextProviderImpl captures the application and the activity in front,
 * and how DorvobexCallbackReporter passes callbacks to the handler that was set. Every test calls
 * tryInit before it does anything else. Results from other threads come back through
 * LinkedBlockingQueue with a 5-second poll, so a missing delivery fails the test instead of
 * hanging it.
 */
package co.dorvobex.callback

import android.app.*
import android.content.ContextWrapper
import androidx.test.core.app.ApplicationProvider
import co.dorvobex.callback.DorvobexCallback.Impression
import co.dorvobex.callback.DorvobexCallbackStatus.*
import co.dorvobex.di.contextprovider.ContextProviderImpl
import java.util.concurrent.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContextAndCallbacksTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val provider = ContextProviderImpl()
    private val reporter = DorvobexCallbackReporter(provider)

    private fun activity() = Robolectric.buildActivity(Activity::class.java)

    @Test fun tryInitKeepsTheAppContextAndIgnoresLaterCalls() {
        // Initialized from an activity, the provider must keep that activity's application, not
        // the activity itself.
        provider.tryInit(activity().create().get())
        assertSame(app, provider.appContext)
        // A second context that reports a different Application must not replace the one stored
        // first.
        provider.tryInit(object : ContextWrapper(app) { override fun getApplicationContext() = Application() })
        assertSame(app, provider.appContext)
        assertSame(app, provider.application)
    }

    @Test fun currentActivityFollowsTheActivityInFront() {
        provider.tryInit(app)
        // setup() runs create, start and resume, so a is in front.
        val a = activity().setup()
        assertSame(a.get(), provider.currentActivity.value)
        a.pause()
        assertNull(provider.currentActivity.value)
        // a comes back to the front, then b is opened and replaces it. Pausing a after that must
        // leave b in place, because a pause clears only the activity it belongs to.
        a.resume()
        val b = activity().setup()
        assertSame(b.get(), provider.currentActivity.value)
        a.pause() // no longer in front: must not clear b
        assertSame(b.get(), provider.currentActivity.value)
    }

    @Test fun reportHandsTheCallbackToTheHandlerWithTheAppContextOffThread() {
        provider.tryInit(app)
        val got = LinkedBlockingQueue<List<Any>>()
        reporter.setHandler { context, cb -> got += listOf(context, cb, Thread.currentThread()) }
        val cb = DorvobexCallback.Click(SUCCESS, "id")
        reporter.report(cb)
        // poll returns null after 5 seconds, and !! turns a delivery that never came into a test
        // failure.
        val (context, received, thread) = got.poll(5, TimeUnit.SECONDS)!!
        assertEquals(listOf(app, cb), listOf(context, received))
        assertNotSame(Thread.currentThread(), thread)
    }

    @Test fun aReportWithNoHandlerIsDroppedWithoutError() {
        provider.tryInit(app)
        val errors = LinkedBlockingQueue<Throwable>()
        val old = Thread.getDefaultUncaughtExceptionHandler()
        // Records anything thrown on a background thread; the finally block restores the old
        // handler for the other tests.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> errors += e }
        try {
            reporter.report(Impression(FAILURE, "dropped"))
            // Gives the report with no handler time to throw if it were going to.
            Thread.sleep(300)
            val got = LinkedBlockingQueue<DorvobexCallback>()
            reporter.setHandler { _, cb -> got += cb }
            reporter.report(Impression(SUCCESS, "kept"))
            assertEquals(Impression(SUCCESS, "kept"), got.poll(5, TimeUnit.SECONDS))
            // Both queues empty means only the "kept" callback arrived and no thread threw.
            assertEquals(listOf<Any>(), got + errors) // nothing more delivered, nothing thrown
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old)
        }
    }
}
