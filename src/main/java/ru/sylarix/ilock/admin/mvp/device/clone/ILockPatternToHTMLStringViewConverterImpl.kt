/*
 * Builds an HTML-formatted summary of a lock pattern as one string: a main header, the source type
 * and name, the password, the note's encoding and text, a settings section with one line per
 * setting, and a keys section listing every key in hex. Labels come from string resources read
 * lazily through the constructor's Context, so each one is resolved at most once per instance, on
 * first use. convertToView appends fragments to a single StringBuilder in a fixed order and polls
 * isActive between groups. A false result drops the partial text and returns null.
 */
package ru.sylarix.ilock.admin.mvp.device.clone

import android.content.Context
import net.talsaren.kab.utility.Hex
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.model.ILockPatternLiveData
import java.util.Locale

// Converts given ILockPatternLiveData.Pattern into HTMLView as a string
// The pattern is represented as a string, which can be set into TextView's view as an HTML text
// Returns null as soon as isActive reports that the conversion is no longer needed

class ILockPatternToHTMLStringViewConverterImpl(
    private val context: Context
): ILockPatternToViewConverter<String>{

    /**
     * The tags are written verbatim. Pattern values such as source, password and note are appended
     * as they are, with no escaping, so any markup characters inside them pass straight into the
     * result.
     */
    companion object{
        const val HEADER_START = "<h3>"
        const val HEADER_END = "</h3>"

        const val BOLD_START = "<b>"
        const val BOLD_END = "</b>"

        const val NEW_LINE = "<br>"
        const val DOUBLE_NEW_LINE = "<br><br>"
    }

    /**
     * Every label resolves through the constructor's context and not through the context passed to
     * convertToView. The lazy delegate defers each resource lookup until the first conversion that
     * needs it.
     */
    private val strMainHeader by lazy{ context.getString(R.string.pvci_main_title) }
    private val strSourceType by lazy{ context.getString(R.string.pvci_source_type) }
    private val strSourceTypeDevice by lazy{ context.getString(R.string.pvci_source_type_ilock) }
    private val strSourceTypeFile by lazy{ context.getString(R.string.pvci_source_type_file) }
    private val strSourceName by lazy{ context.getString(R.string.pvci_source_name) }
    private val strPassword by lazy{ context.getString(R.string.pvci_password) }
    private val strNoteEncoding by lazy{ context.getString(R.string.pvci_note_encoding) }
    private val strNoteValue by lazy{ context.getString(R.string.pvci_note) }


    private val strSettingsHeader by lazy{ context.getString(R.string.pvci_device_settings_header) }
    private val strSettingOn by lazy{ context.getString(R.string.pvci_device_setting_on) }
    private val strSettingOff by lazy{ context.getString(R.string.pvci_device_setting_off) }

    private val strKeyCollector by lazy{ context.getString(R.string.pvci_set_collector_mode) }
    private val strWiegand by lazy{ context.getString(R.string.pvci_set_wiegand_mode) }
    private val strOpenDoorDuration by lazy{ context.getString(R.string.pvci_set_open_door_time) }
    private val strCollectorLevel by lazy{ context.getString(R.string.pvci_set_port_collector_level) }
    private val strCollectorTime by lazy{ context.getString(R.string.pvci_set_port_collector_time) }
    private val strCollectorTime1sec by lazy{ context.getString(R.string.pvci_set_port_collector_time_1sec) }
    private val strCollectorTimeWhileDoorIsOpened by lazy{ context.getString(R.string.pvci_set_port_collector_time_while_door_is_opened) }
    private val strLed by lazy{ context.getString(R.string.pvci_set_led) }
    private val strClosedDoorSensor by lazy{ context.getString(R.string.pvci_set_closed_door_sensor) }
    private val strBeep by lazy{ context.getString(R.string.pvci_set_beep) }
    private val strInversionMode by lazy{ context.getString(R.string.pvci_set_inversion_mode) }
    private val strTriggerMode by lazy{ context.getString(R.string.pvci_set_trigger_mode) }
    private val strUserAuth by lazy{ context.getString(R.string.pvci_set_user_auth) }
    private val strShowReadKeyToUser by lazy{ context.getString(R.string.pvci_set_user_show_read_key) }
    private val strIgnorePasswordWhenDfuPinsAreShorten by lazy{ context.getString(R.string.pvci_set_allow_ignoring_password_on_shorted_pins) }


    private val strKeysTitle by lazy{ context.getString(R.string.pvci_keys_in_pattern) }
    private val strKeysAmount by lazy{ context.getString(R.string.pvci_keys_amount) }
    private val strKeyNumberX by lazy{ context.getString(R.string.pvci_key_pattern) }

    /**
     * Returns the finished HTML only if every isActive checkpoint reports true. Otherwise it
     * returns null at the first false, and any text built since the previous checkpoint is thrown
     * away. Each label is followed by a space inside the bold tag, so a line reads as label,
     * space, value.
     */
    override fun convertToView(pattern: ILockPatternLiveData.Pattern, context: Context, isActive: () -> Boolean): String? {
        val buffer = StringBuilder()
        // writing header
        buffer.append(HEADER_START)
        buffer.append(strMainHeader)
        buffer.append(HEADER_END)

        // writing pattern source and source-type
        buffer.append(BOLD_START).append(strSourceType).append(' ').append(BOLD_END)
        // Only SOURCE_TYPE_ILOCK gets the device label; every other value, including unexpected
        // ones, is labelled as a file.
        buffer.append(
            if(pattern.sourceType == ILockPatternLiveData.Pattern.SOURCE_TYPE_ILOCK) strSourceTypeDevice else strSourceTypeFile
        )
        // Source type and source name share one block, separated only by a single line break.
        buffer.append(NEW_LINE)

        buffer.append(BOLD_START).append(strSourceName).append(' ').append(BOLD_END)
        buffer.append(pattern.source)
        // This is the first cancellation checkpoint. The header, source type and source name are
        // always built before isActive is ever consulted.
        if(!isActive()) return null
        buffer.append(DOUBLE_NEW_LINE)

        // writing pattern password
        buffer.append(BOLD_START).append(strPassword).append(' ').append(BOLD_END)
        buffer.append(pattern.pattern.devicePassword)
        if(!isActive()) return null
        buffer.append(DOUBLE_NEW_LINE)

        // writing pattern note
        buffer.append(BOLD_START).append(strNoteEncoding).append(' ').append(BOLD_END)
        // The note's encoding is shown by its display name for the device's default locale, so the
        // same pattern can read differently on devices set to other languages.
        buffer.append(pattern.pattern.deviceNote.toDeviceNote().encoding.displayName(Locale.getDefault()))

        buffer.append(NEW_LINE)
        buffer.append(BOLD_START).append(strNoteValue).append(' ').append(BOLD_END)
        buffer.append(pattern.pattern.deviceNote.note)
        if(!isActive()) return null
        // A plain space, not a line break, sits between the note text and the settings header. The
        // h3 element that follows is what starts the new section.
        buffer.append(' ')


        buffer.append(HEADER_START).append(strSettingsHeader).append(HEADER_END)
        if(!isActive()) return null

        // Each boolean setting maps to the shared On or Off label. For example, keyCollect true
        // yields the bold collector label followed by the On text.
        buffer.append(BOLD_START).append(strKeyCollector).append(' ').append(BOLD_END).append(if(pattern.pattern.settings.keyCollect) strSettingOn else strSettingOff)
        if(!isActive()) return null

        buffer.append(NEW_LINE)
        buffer.append(BOLD_START).append(strWiegand).append(' ').append(BOLD_END).append(if(pattern.pattern.settings.wiegand) strSettingOn else strSettingOff)
        if(!isActive()) return null

        buffer.append(NEW_LINE)
        // The open-door duration is appended as the raw value with no unit or formatting. For
        // example, an openTime of 5 shows just "5".
        buffer.append(BOLD_START).append(strOpenDoorDuration).append(' ').append(BOLD_END).append(pattern.pattern.settings.openTime)
        if(!isActive()) return null

        buffer.append(NEW_LINE)
        buffer.append(BOLD_START).append(strCollectorLevel).append(' ').append(BOLD_END).append(if(pattern.pattern.settings.portCollectorInversion) strSettingOn else strSettingOff)
        if(!isActive()) return null

        buffer.append(NEW_LINE)
        // Unlike its neighbours, this flag picks between two duration texts instead of On or Off.
        // True shows the while-door-is-opened text and false shows the one-second text.
        buffer.append(BOLD_START).append(strCollectorTime).append(' ').append(BOLD_END).append(if(pattern.pattern.settings.portCollectorImpulse) strCollectorTimeWhileDoorIsOpened else strCollectorTime1sec)
        if(!isActive()) return null

        buffer.append(NEW_LINE)
        buffer.append(BOLD_START).append(strLed).append(' ').append(BOLD_END).append(if(pattern.pattern.settings.ledInversion) strSettingOn else strSettingOff)
        if(!isActive()) return null

        buffer.append(NEW_LINE)
        buffer.append(BOLD_START).append(strClosedDoorSensor).append(' ').append(BOLD_END).append(if(pattern.pattern.settings.doorClosedSensor) strSettingOn else strSettingOff)
        if(!isActive()) return null

        buffer.append(NEW_LINE)
        buffer.append(BOLD_START).append(strBeep).append(' ').append(BOLD_END).append( if(pattern.pattern.settings.beep) strSettingOn else strSettingOff)
        if(!isActive()) return null

        buffer.append(NEW_LINE)
        buffer.append(BOLD_START).append(strInversionMode).append(' ').append(BOLD_END).append(if(pattern.pattern.settings.lockInversion) strSettingOn else strSettingOff)
        if(!isActive()) return null

        buffer.append(NEW_LINE)
        buffer.append(BOLD_START).append(strTriggerMode).append(' ').append(BOLD_END).append(if(pattern.pattern.settings.trigger) strSettingOn else strSettingOff)
        if(!isActive()) return null

        buffer.append(NEW_LINE)
        buffer.append(BOLD_START).append(strUserAuth).append(' ').append(BOLD_END).append(if(pattern.pattern.settings.userAuth) strSettingOn else strSettingOff)
        if(!isActive()) return null

        buffer.append(NEW_LINE)
        buffer.append(BOLD_START).append(strShowReadKeyToUser).append(' ').append(BOLD_END).append(if(pattern.pattern.settings.userShowReadKey) strSettingOn else strSettingOff)
        if(!isActive()) return null

        buffer.append(NEW_LINE)
        buffer.append(BOLD_START).append(strIgnorePasswordWhenDfuPinsAreShorten).append(' ').append(BOLD_END).append(if(pattern.pattern.settings.allowIgnorePasswordOnShortenPins) strSettingOn else strSettingOff)
        if(!isActive()) return null

        // As before the settings header, only a space precedes the keys header.
        buffer.append(' ')
        buffer.append(HEADER_START).append(strKeysTitle).append(HEADER_END)
        if(!isActive()) return null

        // Prints the key count from keys.size. An empty list shows 0 and skips the per-key block
        // below.
        buffer.append(BOLD_START).append(strKeysAmount).append(' ').append(BOLD_END).append(pattern.pattern.keys.size)
        if(!isActive()) return null

        if(pattern.pattern.keys.isNotEmpty()) {
            // The counter is one-based and numbers keys in list order, so the third key is
            // labelled with the key text followed by "3: ".
            var i = 1
            pattern.pattern.keys.forEach {

                buffer.append(NEW_LINE)
                buffer.append(BOLD_START).append(strKeyNumberX).append(i).append(':').append(' ').append(BOLD_END)
                // Each key is rendered by Hex.toPrettyHexString and appended after its bold
                // numbered label.
                buffer.append(Hex.toPrettyHexString(it))

                i += 1
            }

            // isActive is checked once, after the whole loop, not for each key. A long key list is
            // therefore always fully formatted before cancellation can take effect.
            if(!isActive()) return null
        }

        // Reached only when every checkpoint passed, so a non-null result always contains all
        // sections.
        return buffer.toString()
    }

}
