package ru.sylarix.ilock.device.kco.state

/**
 * What the job dialog shows, as a job sets it with `update(dialog.copy(...))`.
 *
 * The jobs name some fields differently: the count done is [progress] or [processDone], the count
 * to do is [max], [progressMax], [total] or [processTotal], and the caption of the button that
 * closes a finished dialog is [buttonText] or [buttonOk]; [done], [limit] and [closeButton] read
 * whichever is set. Null means "not shown" (a progress without limit is indeterminate).
 */
data class JobDialog(
    val title: String? = null,
    val message: String? = null,
    val hint: String? = null,
    val stateView: String? = null,
    val progressTitle: String? = null,
    val progress: Int? = null,
    val progressMax: Int? = null,
    val max: Int? = null,
    val total: Int? = null,
    val processDone: Int? = null,
    val processTotal: Int? = null,
    val positiveButton: String? = null,
    val negativeButton: String? = null,
    val buttonText: String? = null,
    val buttonOk: String? = null
) {
    val done: Int?
        get() = progress ?: processDone

    val limit: Int?
        get() = max ?: progressMax ?: total ?: processTotal

    val closeButton: String?
        get() = buttonOk ?: buttonText
}
