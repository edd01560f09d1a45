/*
 * Builds asset URLs for localized admin documentation pages, first checking that each page exists
 * by opening it.
 */
package ru.sylarix.ilock.admin.util

import android.content.Context

import java.io.IOException

import ru.sylarix.ilock.util.IDocsPathHelper

class AdminDocsPathHelper(override val appContext: Context) :
    IDocsPathHelper {
    companion object {
        private const val ASSETS_PATH = "file:///android_asset/"
        private const val BASE_PATH = "docs/ilock_admin/"
        private const val INDEX_PAGE = "index.html"
    }

    @Throws(IOException::class)
    override fun getDocsPagePath(pageName: String, twoLiteralLanguageCode: String) : String {
        // For example, pageName "setup" with code "en" gives docs/ilock_admin/en/setup/index.html.
        val path = "$BASE_PATH$twoLiteralLanguageCode/$pageName/$INDEX_PAGE"
        // Opening the asset throws if the page doesn't exist
        appContext.assets.open(path).close()
        return ASSETS_PATH + path
    }
}
