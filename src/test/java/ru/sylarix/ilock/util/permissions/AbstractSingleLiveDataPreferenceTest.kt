package ru.sylarix.ilock.util.permissions

import android.app.Application
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AbstractSingleLiveDataPreferenceTest {

    class OrientationPreference(context: Context) : AbstractSingleLiveDataPreference<Int>(context) {
        override fun serializeValue(value: Int) = value.toString()
        override fun deserializeValue(stringRepresentation: String?) = stringRepresentation?.toInt() ?: defaultValue()
        override fun defaultValue() = 0
    }

    @Test
    fun valueSetOnOneInstanceIsLoadedByTheNext() {
        val context = RuntimeEnvironment.getApplication()
        val first = OrientationPreference(context).apply { init() }
        assertEquals(0, first.value)

        first.value = 1

        val second = OrientationPreference(context).apply { init() }
        assertEquals(1, second.value)
    }
}
