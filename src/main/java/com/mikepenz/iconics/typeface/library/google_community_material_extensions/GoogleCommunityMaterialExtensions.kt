/*
 * Exposes an icon font to the Iconics library as a singleton typeface. The name-to-glyph table is
 * built once from the enum on first access, and the icon count and name list are both read from
 * that table. getIcon resolves names through the enum instead. Each enum entry points back to this
 * singleton as its typeface.
 */
package com.mikepenz.iconics.typeface.library.google_community_material_extensions

import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface
import java.util.LinkedList

@Suppress("EnumEntryName", "SpellCheckingInspection", "unused")
object GoogleCommunityMaterialExtensions : ITypeface {

    /**
     * Keys are the enum entry names, so the "cme" mapping prefix matches the cme_ start of every
     * entry name.
     */
    override val characters: Map<String, Char> by lazy {
        Icon.values().associate { it.name to it.character }
    }

    override val mappingPrefix: String = "cme"

    override val fontRes: Int
        get() = R.font.google_community_material_extensions_font_v0_0_0_1

    override val fontName: String = "Google_Community_Material_Extensions"

    override val version: String = "0.0.0.1"

    override val iconCount: Int
        get() = characters.size

    override val icons: List<String>
        get() = characters.keys.toCollection(LinkedList())

    override val author: String = "Riley Morgan and Google"

    override val url: String = "https://icons.example/MaterialDesign"

    override val description: String = "Some font"

    override val license: String = "SIL"

    override val licenseUrl: String = "https://icons.example/MaterialDesign/blob/master/LICENSE"

    /**
     * valueOf throws IllegalArgumentException for any key that is not an exact entry name.
     */
    override fun getIcon(key: String): IIcon = Icon.valueOf(key)

    @Suppress("EnumEntryName")
    enum class Icon(override val character: Char) : IIcon {
        cme_download_lock('\uE801'),
        cme_upload_lock('\uE800'),
        ;

        override val typeface: ITypeface by lazy { GoogleCommunityMaterialExtensions }
    }
}
