package ru.sylarix.ilock.admin.mvp.device.journal

import android.content.Context
import java.io.File
import java.util.LinkedList
import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract
import ru.sylarix.ilock.admin.util.DeviceEventDispatcher

class JournalContract {

    interface View : ILockAdminContract.View {

        fun resumed() : Boolean

        /**
         * Получение всех видимых итемов журнала.
         */
        fun getAllItems(): List<JournalItem>

        /**
         * Обновление журнала.
         */
        fun updateItems(events: LinkedList<DeviceEventDispatcher.JournalEvent>)

        /**
         * Показать попап с предложением поделиться/сохранить журнал.
         * @param file - сохраненный файл с журналом.
         */
        fun requestActionSaveOrSend(file: File)

        fun showEmptyListWarning(show: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun copyToClipboard(eventItem: JournalItem)

        /**
         * Применение селекции на все.
         */
        fun applySelection(selection: Boolean)

        /**
         * Вертоне неактивность со сдвигом.
         * Если сдвиг выше нуля, то следует сделать проверку на количество активных элементов
         * Если количество активных элементов стало равно нулю, то следует заблочить селекшн и все
         * кроме цваитного меню
         */
        fun revertSelection(position: Int)

        fun deleteSelected()
        fun addSelectedKeysToDeviceKeys()
        fun saveAs()

        fun dispose()
    }

    companion object {
        /**
         * Identifies the result of the save request. Keep it distinct from other request codes
         * handled by the same screen.
         */
        const val FILE_SAVE_REQUEST_CODE = 101012

        /**
         * Файликак в котром мы кэшируем себе журнал для пошаренной/сохраненной сратить.
         */
        const val ILOCK_SHARE_JOURNAL_TEMP = "ilock-journal.txt"

        /**
         * The file is in app-internal storage under a fixed name, so each save overwrites the
         * previous copy.
         */
        fun getILockShareJournalTempFile(context: Context) =
                File(context.filesDir, ILOCK_SHARE_JOURNAL_TEMP)
    }
}
