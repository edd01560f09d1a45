package ru.sylarix.ilock.util

import android.content.Context
import java.io.IOException

/**
 * Finds the URL of a documentation page.
 */
interface IDocsPathHelper {

    val appContext: Context

    /**
     * The URL of [pageName] in the language [twoLiteralLanguageCode] ("en", "ru", ...).
     *
     * @throws IOException when the page does not exist in that language
     */
    @Throws(IOException::class)
    fun getDocsPagePath(pageName: String, twoLiteralLanguageCode: String): String

    /**
     * The URL of [pageName] in the default language, English.
     */
    @Throws(IOException::class)
    fun getDocsPagePath(pageName: String): String = getDocsPagePath(pageName, DEFAULT_LANGUAGE)

    companion object {
        const val DEFAULT_LANGUAGE = "en"
    }
}
