/*
 * Builds HTML strings for a web view from raw-resource templates filled in with MessageFormat: a
 * changelog page that lists firmware versions, and an error page. Each template is loaded lazily
 * on first use and falls back to a built-in template if its resource can't be read.
 * renderChangelog turns each entry into a version block, with one wrapped row per description
 * line, and places the joined blocks into the main template.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu.view

import android.content.Context
import androidx.annotation.RawRes
import java.nio.charset.Charset
import java.text.MessageFormat
import org.apache.commons.io.IOUtils
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.services.http.ikey.dfu.dto.DescriptionEntry
import ru.sylarix.ilock.util.log.ILogger

class HTMLFirmwareDescriptionUtility(val context: Context,
                                     val l: ILogger) {

    init {
        l.setTag("HTMLChangelog")
    }

    private val mainPattern by lazy {
        rawToString(R.raw.dfu_changelog_main_pattern, DUMMY_MAIN)
    }

    private val descriptionPattern by lazy {
        rawToString(R.raw.dfu_version_pattern, DUMMY_VERSION)
    }

    private val rowWrapper by lazy {
        rawToString(R.raw.dfu_row_wrapper, DUMMY_ROW)
    }

    private val errorPattern by lazy {
        rawToString(R.raw.dfu_changelog_error, DUMMY_ERROR)
    }

    /**
     * Reads the whole resource as UTF-8. Any Throwable is logged and the fallback is returned, so
     * each lazy pattern always ends up holding some template.
     */
    private fun rawToString(@RawRes rawRes: Int, default: String) = try {
        context.resources.openRawResource(rawRes).use { stream ->
            IOUtils.toString(stream, CHARSET)
        }
    } catch (t: Throwable) {
        l.e("rawToString error", t)
        default
    }

    /**
     * Создание слоя ошибки закачки
     */
    public fun renderError(title: String, errorDescription: String): String {
        return MessageFormat.format(errorPattern, title, errorDescription)
    }

    /**
     * Рендеринг страницы со списоком версий и их changelog-ов.
     * @return html для воведения в webView.
     */
    public fun renderChangelog(description: List<DescriptionEntry>): String {

        var stringBuilder = StringBuilder()
        description.forEach {
            stringBuilder.append('\n')
            stringBuilder.append(createVersion(it))
            stringBuilder.append('\n')
        }

        // The StringBuilder is passed as argument {0}, and MessageFormat inserts its toString().
        // An empty list yields the main template with nothing inserted.
        return MessageFormat.format(mainPattern, stringBuilder)
    }

    /* HELPERS */
    private fun createRow(row: String): String {
        return MessageFormat.format(rowWrapper, row)
    }

    private fun createVersion(entry: DescriptionEntry) : String {
        var changelog = ""
        // Every line becomes its own row followed by a newline. For example, "a\nb" gives two
        // rows, while "a\n" gives a row for "a" and one for the empty trailing line.
        entry.description
                .splitToSequence('\n')
                .map { createRow(it) }
                .forEach { row -> ("$changelog$row\n").also { changelog = it } }

        // Two decimals, with any decimal comma from the default locale turned into a dot. For
        // example, 1.5 becomes "1.50", so the title is "v.1.50".
        val verString = "%.2f".format(entry.version).replace(',', '.')

        return MessageFormat.format(descriptionPattern, "v.$verString", changelog)
    }

    /*##################################################
        Templates STUFF
    ####################################################*/

    companion object {
        private val CHARSET = Charset.forName("UTF-8")

        private const val DUMMY_MAIN = "<html><body>{0}</body></html>"
        private const val DUMMY_ROW = "<li>{0}</li>"
        private const val DUMMY_VERSION = "<h3>{0}</h3><ul>{1}</ul>"
        private const val DUMMY_ERROR = "<html><body><h3>{0}</h3>{1}</body></html>"
    }
}
