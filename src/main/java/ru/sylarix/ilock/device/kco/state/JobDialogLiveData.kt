package ru.sylarix.ilock.device.kco.state

import java.util.UUID

import androidx.lifecycle.LiveData

/**
 * The dialog of the running UI job, for the activity to draw. It has no value before the first
 * UI job starts its dialog.
 */
class JobDialogLiveData : LiveData<JobDialogLiveData.Model>() {

    enum class State {
        /** The job runs; the dialog is drawn only when [Model.visible]. */
        RUNNING,

        /** The job ended well: close the dialog, or leave it with its [JobDialog.closeButton]. */
        FINISHED,

        /** The job failed: show [Model.errorTitle] and [Model.errorMessage]. */
        FAILED,

        /** The lock did not answer in time. */
        TIMED_OUT
    }

    /**
     * @property jobId the job's uuid
     * @property visible the job asked to show the dialog
     */
    data class Model(
        val jobId: UUID,
        val jobName: String,
        val dialog: JobDialog,
        val visible: Boolean,
        val state: State,
        val errorTitle: String? = null,
        val errorMessage: String? = null
    )

    /**
     * Callable from any thread.
     */
    fun publish(model: Model) {
        postValue(model)
    }
}
