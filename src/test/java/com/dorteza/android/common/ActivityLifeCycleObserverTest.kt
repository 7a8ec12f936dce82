package com.dorteza.android.common

import android.app.Application
import com.dorteza.android.common.activities.ObservingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityLifeCycleObserverTest {

    class FirstActivity : ObservingActivity()
    class SecondActivity : ObservingActivity()

    private class Recorder : ActivityLifeCycleObserver.LifecycleSubscriber {
        val events = ArrayList<String>()
        override fun onCreate(activity: ObservingActivity) { events += "create ${activity.javaClass.simpleName}" }
        override fun onResume(activity: ObservingActivity) { events += "resume ${activity.javaClass.simpleName}" }
        override fun onPause(activity: ObservingActivity) { events += "pause ${activity.javaClass.simpleName}" }
        override fun onDestroy(activity: ObservingActivity) { events += "destroy ${activity.javaClass.simpleName}" }
    }

    private class RecordingView : ObservingActivity.HostedView() {
        val events = ArrayList<String>()
        override fun onCreate() { events += "create" }
        override fun onStart() { events += "start" }
        override fun onResume() { events += "resume" }
        override fun onPause() { events += "pause" }
    }

    @Test
    fun tracksCurrentActivityAndNotifiesSubscribers() {
        val recorder = Recorder()
        ActivityLifeCycleObserver.subscribe(recorder)
        try {
            val first = Robolectric.buildActivity(FirstActivity::class.java).setup()
            assertSame(first.get(), ActivityLifeCycleObserver.currentActivity)

            // A view registered late is replayed up to the resumed state, then follows the activity.
            val view = RecordingView()
            first.get().registerHostedView(view)
            assertSame(first.get(), view.activity)

            first.pause()
            val second = Robolectric.buildActivity(SecondActivity::class.java).setup()
            assertSame(second.get(), ActivityLifeCycleObserver.currentActivity)
            assertEquals(listOf("create", "start", "resume", "pause"), view.events)

            // Destroying the background activity keeps the newer one current.
            first.stop().destroy()
            assertSame(second.get(), ActivityLifeCycleObserver.currentActivity)

            second.pause().stop().destroy()
            assertNull(ActivityLifeCycleObserver.currentActivity)
            assertEquals(
                listOf(
                    "create FirstActivity", "resume FirstActivity", "pause FirstActivity",
                    "create SecondActivity", "resume SecondActivity", "destroy FirstActivity",
                    "pause SecondActivity", "destroy SecondActivity"
                ),
                recorder.events
            )
        } finally {
            ActivityLifeCycleObserver.unsubscribe(recorder)
        }
    }

    @Test
    fun subscribersMayUnsubscribeInsideACallback() {
        class SelfRemoving : ActivityLifeCycleObserver.LifecycleSubscriber {
            var created = false
            override fun onCreate(activity: ObservingActivity) {
                created = true
                ActivityLifeCycleObserver.unsubscribe(this)
            }
        }
        val subscribers = listOf(SelfRemoving(), SelfRemoving())
        subscribers.forEach { ActivityLifeCycleObserver.subscribe(it) }
        Robolectric.buildActivity(FirstActivity::class.java).create().destroy()
        assertTrue(subscribers.all { it.created })
    }
}
