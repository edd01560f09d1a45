/*
 * Shows one console event as a row in a FastAdapter list. The item's event, a sealed Event
 * subtype, supplies the message text, a title and an icon. The byte-based subtypes format their
 * bytes with Hex.toPrettyHexString using '-' as the separator, and their title puts the byte count
 * into a localized pattern. ViewHolder.bindView first injects a Context through the application's
 * component, then fills the text views and picks a card colour from the event's kind and success
 * flag. The event must be assigned before the adapter binds the item, and all events draw ids from
 * one shared counter.
 */
package ru.sylarix.ilock.admin.mvp.device.console

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.iconics.view.IconicsTextView

import java.text.MessageFormat
import java.util.concurrent.atomic.AtomicLong

import javax.inject.Inject

import net.talsaren.kab.utility.Hex

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.view.ILockCommonIcons

/**
 * The app reference is kept so that ViewHolder.bindView can reach the injection component through
 * the bound item.
 */
class ConsoleItem(private val app: ILockAdminApplication) : AbstractItem<ConsoleItem, ConsoleItem.ViewHolder>() {

    /**
     * bindView reads this field, so binding an item before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var event: Event

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_console_line
    }

    /**
     * Every console item returns the same type id, so all rows share one view type and one layout.
     */
    override fun getType(): Int {
        return R.id.item_console_id
    }

    /**
     * Console event definition - read/write/notification/tip
     *
     * @constructor private
     * @param message - message to display as "data"
     * @param success - is event "successful"?
     */
    sealed class Event private constructor(val message: String, val success: Boolean, protected val context: Context, protected val icons: ILockCommonIcons) {

        /**
         * Get id of console event
         *
         * @return next event id from a shared counter
         */
        fun id(): Long {
            // The counter advances on every call, so calling id() twice on the same event gives
            // two different values. The first call in the process returns 1, because the
            // AtomicLong starts at 0 and incrementAndGet adds before returning.
            return idProvider.incrementAndGet()
        }

        /**
         * Get icon of console item
         *
         * @return drawable
         */
        abstract fun icon(): Drawable

        /**
         * Get title of console item
         *
         * @return String title
         */
        abstract fun title(): String

        /**
         * Differs from Write only in its icon. Both use the write title pattern and pass the byte
         * count as the first MessageFormat argument, so a 16-byte message fills in 16.
         */
        class SecureWrite(private val messageBytes: ByteArray, success: Boolean = true, context: Context, icons: ILockCommonIcons)
            : Event(Hex.toPrettyHexString(messageBytes, '-'), success, context, icons) {

            /**
             * The string resource is looked up on the first title() call and reused afterwards, so
             * the context is not touched at construction.
             */
            private val titlePattern by lazy {
                context.getString(R.string.cons_write_pattern)
            }

            override fun icon(): Drawable {
                return icons.uploadLockedMainIcon
            }

            override fun title(): String {
                return MessageFormat.format(titlePattern, messageBytes.size)
            }

        }

        class Write(private val messageBytes: ByteArray, success: Boolean = true, context: Context, icons: ILockCommonIcons)
            : Event(Hex.toPrettyHexString(messageBytes, '-'), success, context, icons) {

            private val titlePattern by lazy {
                context.getString(R.string.cons_write_pattern)
            }

            override fun icon(): Drawable {
                return icons.uploadMainIcon
            }

            override fun title(): String {
                return MessageFormat.format(titlePattern, messageBytes.size)
            }

        }

        /**
         * Differs from Read only in its icon. Both use the read title pattern with the byte count
         * as the argument.
         */
        class SecureRead(private val messageBytes: ByteArray, success: Boolean = true, context: Context, icons: ILockCommonIcons)
            : Event(Hex.toPrettyHexString(messageBytes, '-'), success, context, icons) {

            private val titlePattern by lazy {
                context.getString(R.string.cons_read_pattern)
            }

            override fun icon(): Drawable {
                return icons.downloadLockedMainIcon
            }

            override fun title(): String {
                return MessageFormat.format(titlePattern, messageBytes.size)
            }

        }

        class Read(private val messageBytes: ByteArray, success: Boolean = true, context: Context, icons: ILockCommonIcons)
            : Event(Hex.toPrettyHexString(messageBytes, '-'), success, context, icons) {

            private val titlePattern by lazy {
                context.getString(R.string.cons_read_pattern)
            }

            override fun icon(): Drawable {
                return icons.downloadMainIcon
            }

            override fun title(): String {
                return MessageFormat.format(titlePattern, messageBytes.size)
            }

        }

        /**
         * Success is always true here, and bindView colours notification cards white without
         * checking success. It uses the same download icon as Read.
         */
        class Notification(private val messageBytes: ByteArray, context: Context, icons: ILockCommonIcons)
            : Event(Hex.toPrettyHexString(messageBytes, '-'), true, context, icons) {

            private val titlePattern by lazy {
                context.getString(R.string.cons_notification_pattern)
            }

            override fun icon(): Drawable {
                return icons.downloadMainIcon
            }

            override fun title(): String {
                return MessageFormat.format(titlePattern, messageBytes.size)
            }

        }

        /**
         * Like Notification, but shown with the locked download icon.
         */
        class SecuredNotification(private val messageBytes: ByteArray, context: Context, icons: ILockCommonIcons)
            : Event(Hex.toPrettyHexString(messageBytes, '-'), true, context, icons) {

            private val titlePattern by lazy {
                context.getString(R.string.cons_notification_pattern)
            }

            override fun icon(): Drawable {
                return icons.downloadLockedMainIcon
            }

            override fun title(): String {
                return MessageFormat.format(titlePattern, messageBytes.size)
            }

        }

        /**
         * Takes display text directly instead of bytes, so the message is not hex-formatted and
         * the title is a fixed string rather than a pattern.
         */
        class Tip(message: String, context: Context, icons: ILockCommonIcons)
            : Event(message, true, context, icons) {

            private val titleText by lazy {
                context.getString(R.string.cons_tip_title)
            }

            override fun icon(): Drawable {
                return icons.infoMainIcon
            }

            override fun title(): String {
                return titleText
            }

        }

        /**
         * A single counter lives in the companion, so every Event subtype in the process shares
         * one id sequence.
         */
        companion object {
            private val idProvider = AtomicLong()
        }
    }

    class ViewHolder(val view: View) : FastAdapter.ViewHolder<ConsoleItem>(view) {

        /**
         * Filled by the inject call at the start of bindView and is unset until the first bind.
         */
        @Inject lateinit var context: Context

        /**
         * Only the message text is cleared. The status, icon and card colour stay as they were
         * until the next bindView overwrites them.
         */
        override fun unbindView(item: ConsoleItem) {
            val text = view.findViewById<IconicsTextView>(R.id.item_console_string)
            text.text = ""
        }

        override fun bindView(item: ConsoleItem, payloads: List<Any>) {

            // Injection runs on every bind and must come before the colour lookups below, which
            // need the injected context.
            item.app.iLockUsrComponent().inject(this)

            val text = view.findViewById<IconicsTextView>(R.id.item_console_string)
            text.text = item.event.message

            val status = view.findViewById<IconicsTextView>(R.id.item_console_status)
            status.text = item.event.title()

            val icon = view.findViewById<ImageView>(R.id.item_console_icon)
            icon.setImageDrawable(item.event.icon())

            // Tip cards are yellow, and both notification kinds are white whatever their success
            // flag. The read and write kinds are green when successful and red otherwise, so for
            // example a Write built with success = false gets the red card.
            when (item.event) {
                is Event.Tip, is Event.Notification, is Event.SecuredNotification -> {

                    if (item.event is Event.Tip) {
                        val card = view.findViewById<CardView>(R.id.item_console_card)
                        card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.pastelLiteYellow))
                    } else {
                        val card = view.findViewById<CardView>(R.id.item_console_card)
                        card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
                    }
                }
                else -> {

                    when (item.event.success) {
                        true -> {
                            val card = view.findViewById<CardView>(R.id.item_console_card)
                            card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.pastelLiteGreen))
                        }
                        false -> {
                            val card = view.findViewById<CardView>(R.id.item_console_card)
                            card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.pastelLiteRed))
                        }
                    }
                }
            }


        }
    }
}
