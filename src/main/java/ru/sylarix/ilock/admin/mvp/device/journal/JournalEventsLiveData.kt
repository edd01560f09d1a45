/*
 * Holds the journal event list as LiveData whose value starts as an empty list and is read as
 * non-null. All accessors synchronize on this instance. appendValue adds to the current list in
 * place and sets it again, so observers are notified of the change.
 */
package ru.sylarix.ilock.admin.mvp.device.journal

import androidx.lifecycle.MutableLiveData
import java.util.LinkedList
import ru.sylarix.ilock.admin.util.DeviceEventDispatcher

class JournalEventsLiveData :
    MutableLiveData<LinkedList<DeviceEventDispatcher.JournalEvent>>(LinkedList()) {

    @Synchronized
    public override fun setValue(value: LinkedList<DeviceEventDispatcher.JournalEvent>) {
        super.setValue(value)
    }

    @Synchronized
    public override fun getValue(): LinkedList<DeviceEventDispatcher.JournalEvent> {
        return super.getValue()!!
    }

    @Synchronized
    fun appendValue(event: DeviceEventDispatcher.JournalEvent) {
        val currentValue = value
        currentValue.addLast(event)
        value = currentValue
    }

    @Synchronized
    fun setValueWith(lambda: () -> LinkedList<DeviceEventDispatcher.JournalEvent>) {
        setValue(lambda.invoke())
    }
}
