/*
 * Builds the app's icon drawables from icon fonts. Every getter passes one glyph and one colour
 * constant to a single helper, which makes a fresh drawable of fixed size. Colour carries the
 * meaning: main for plain actions, accent for warnings, checked choices and work in progress,
 * error for faults and deletion, grey for disabled or inactive things. Several glyphs come in two
 * or three colourings that differ only in colour.
 */
package ru.sylarix.ilock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.IconicsColor;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsSize;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.library.google_community_material_extensions.GoogleCommunityMaterialExtensions;

/**
 * The icons and colours the screens share. Java, so that Kotlin callers can use both
 * {@code icons.alertIcon} and {@code icons.getAlertIcon()}. Every call builds a new drawable,
 * so no two views share one.
 */
public class ILockCommonIcons {

    /**
     * Opaque ARGB colours (0xFF in the top byte is full alpha), public so that views can use the
     * same shades as the icons.
     */
    public static final int COLOR_MAIN = 0xFF1565C0;
    public static final int COLOR_ACCENT = 0xFFFF6F00;
    public static final int COLOR_ERROR = 0xFFD32F2F;
    public static final int COLOR_ILOCK_GREEN = 0xFF2E7D32;

    /**
     * Private shades used only for icons here: white for some variants, grey for disabled or
     * inactive states.
     */
    private static final int COLOR_WHITE = 0xFFFFFFFF;
    private static final int COLOR_DISABLED = 0xFF9E9E9E;
    /**
     * Icon size in density-independent pixels. IconicsSize.dp scales it by screen density, so
     * icons keep the same physical size on every screen.
     */
    private static final int SIZE_DP = 24;

    private final Context context;

    public ILockCommonIcons(Context context) {
        this.context = context;
    }

    private Drawable icon(IIcon icon, int color) {
        // A new IconicsDrawable is built on each call, so a tint or bounds set on one returned
        // drawable reach no other.
        return new IconicsDrawable(context, icon)
                .color(IconicsColor.colorInt(color))
                .size(IconicsSize.dp(SIZE_DP));
    }

    // Alerts and status

    public Drawable getAlertIcon() {
        // Uses the same alert glyph as getAlertRedIcon. Only the colour tells them apart: accent
        // here, error there.
        return icon(CommunityMaterial.Icon.cmd_alert, COLOR_ACCENT);
    }

    public Drawable getAlertRedIcon() {
        return icon(CommunityMaterial.Icon.cmd_alert, COLOR_ERROR);
    }

    /**
     * The white and main-colour Bluetooth-off icons differ only in colour.
     */
    public Drawable getBleErrIconWhite() {
        return icon(CommunityMaterial.Icon.cmd_bluetooth_off, COLOR_WHITE);
    }

    public Drawable getBleNotReadyIcon() {
        return icon(CommunityMaterial.Icon.cmd_bluetooth_off, COLOR_MAIN);
    }

    public Drawable getBleOptionsIcon() {
        return icon(CommunityMaterial.Icon.cmd_bluetooth_settings, COLOR_MAIN);
    }

    public Drawable getCoordinatesErrWhite() {
        return icon(CommunityMaterial.Icon.cmd_crosshairs_off, COLOR_WHITE);
    }

    public Drawable getLocationIcon() {
        return icon(CommunityMaterial.Icon2.cmd_map_marker, COLOR_MAIN);
    }

    public Drawable getSignalStrength2Icon() {
        return icon(CommunityMaterial.Icon2.cmd_signal_cellular_2, COLOR_MAIN);
    }

    // General

    public Drawable getChevronRightIcon() {
        return icon(CommunityMaterial.Icon.cmd_chevron_right, COLOR_MAIN);
    }

    public Drawable getChevronRightWhite() {
        return icon(CommunityMaterial.Icon.cmd_chevron_right, COLOR_WHITE);
    }

    public Drawable getClose() {
        return icon(CommunityMaterial.Icon.cmd_close, COLOR_MAIN);
    }

    public Drawable getCloseCircledIcon() {
        return icon(CommunityMaterial.Icon.cmd_close_circle, COLOR_WHITE);
    }

    public Drawable getCopyIcon() {
        return icon(CommunityMaterial.Icon.cmd_content_copy, COLOR_MAIN);
    }

    /**
     * Delete is the only general action drawn in the error colour.
     */
    public Drawable getDeleteIcon() {
        return icon(CommunityMaterial.Icon.cmd_delete, COLOR_ERROR);
    }

    public Drawable getEditIcon() {
        return icon(CommunityMaterial.Icon2.cmd_pencil, COLOR_MAIN);
    }

    public Drawable getHelp() {
        return icon(CommunityMaterial.Icon2.cmd_help_circle, COLOR_WHITE);
    }

    public Drawable getIdIcon() {
        return icon(CommunityMaterial.Icon2.cmd_identifier, COLOR_MAIN);
    }

    /**
     * The three information icons use distinct glyphs (filled, outline, variant) in the same main
     * colour. Their getter names do not show which glyph is which.
     */
    public Drawable getInformation() {
        return icon(CommunityMaterial.Icon2.cmd_information, COLOR_MAIN);
    }

    public Drawable getInformationIcon() {
        return icon(CommunityMaterial.Icon2.cmd_information_outline, COLOR_MAIN);
    }

    public Drawable getInfoMainIcon() {
        return icon(CommunityMaterial.Icon2.cmd_information_variant, COLOR_MAIN);
    }

    /**
     * The only key icon here, and it is drawn grey, so this class offers no active key
     * counterpart.
     */
    public Drawable getKeyInactiveIcon() {
        return icon(CommunityMaterial.Icon2.cmd_key, COLOR_DISABLED);
    }

    public Drawable getMemIcon() {
        return icon(CommunityMaterial.Icon2.cmd_memory, COLOR_MAIN);
    }

    /**
     * White, like getHelp, getCloseCircledIcon and getVerticalDotsWhiteIcon.
     */
    public Drawable getMenuIcon() {
        return icon(CommunityMaterial.Icon2.cmd_menu, COLOR_WHITE);
    }

    public Drawable getNoteIcon() {
        return icon(CommunityMaterial.Icon2.cmd_note_text, COLOR_MAIN);
    }

    public Drawable getResetSettingsIcon() {
        return icon(CommunityMaterial.Icon.cmd_backup_restore, COLOR_MAIN);
    }

    public Drawable getSendIcon() {
        return icon(CommunityMaterial.Icon2.cmd_send, COLOR_MAIN);
    }

    public Drawable getVerticalDotsWhiteIcon() {
        return icon(CommunityMaterial.Icon.cmd_dots_vertical, COLOR_WHITE);
    }

    // Transfer

    public Drawable getDownloadMainIcon() {
        return icon(CommunityMaterial.Icon.cmd_download, COLOR_MAIN);
    }

    public Drawable getDownloadLockedMainIcon() {
        // The two locked transfer icons are the only ones taken from
        // GoogleCommunityMaterialExtensions. Every other icon comes from CommunityMaterial.
        return icon(GoogleCommunityMaterialExtensions.Icon.cme_download_lock, COLOR_MAIN);
    }

    public Drawable getUploadMainIcon() {
        return icon(CommunityMaterial.Icon2.cmd_upload, COLOR_MAIN);
    }

    public Drawable getUploadLockedMainIcon() {
        return icon(GoogleCommunityMaterialExtensions.Icon.cme_upload_lock, COLOR_MAIN);
    }

    // Lock state

    public Drawable getLockConnectedIcon() {
        // Lock state shows in colour as well as glyph: green when connected, accent while
        // connecting, grey when disconnected.
        return icon(CommunityMaterial.Icon2.cmd_lock_smart, COLOR_ILOCK_GREEN);
    }

    public Drawable getLockConnectingIcon() {
        return icon(CommunityMaterial.Icon2.cmd_lock_clock, COLOR_ACCENT);
    }

    public Drawable getLockDisconnectedIcon() {
        return icon(CommunityMaterial.Icon2.cmd_lock_outline, COLOR_DISABLED);
    }

    // Requirements

    public Drawable getNecessaryComponent() {
        // A necessary component gets a filled alert circle in the error colour and an optional one
        // an outline in accent, so the glyphs differ as well as the colours.
        return icon(CommunityMaterial.Icon.cmd_alert_circle, COLOR_ERROR);
    }

    public Drawable getOptionalComponent() {
        return icon(CommunityMaterial.Icon.cmd_alert_circle_outline, COLOR_ACCENT);
    }

    // Password dialogs

    public Drawable getPwdLockIcon() {
        return icon(CommunityMaterial.Icon2.cmd_lock, COLOR_MAIN);
    }

    public Drawable getPwdPwdIcon() {
        return icon(CommunityMaterial.Icon2.cmd_textbox_password, COLOR_MAIN);
    }

    public Drawable getPwdResetIcon() {
        return icon(CommunityMaterial.Icon2.cmd_lock_reset, COLOR_MAIN);
    }

    // Firmware sources: plain, checked and disabled

    public Drawable loadFromCloud() {
        // Each firmware source has three icons of one glyph: main for plain, accent for checked,
        // grey for disabled. Only the colour changes, so a caller shows the state by swapping
        // drawables.
        return icon(CommunityMaterial.Icon.cmd_cloud_download, COLOR_MAIN);
    }

    public Drawable loadFromCloudChecked() {
        return icon(CommunityMaterial.Icon.cmd_cloud_download, COLOR_ACCENT);
    }

    public Drawable loadFromCloudDisabled() {
        return icon(CommunityMaterial.Icon.cmd_cloud_download, COLOR_DISABLED);
    }

    public Drawable loadFromApp() {
        return icon(CommunityMaterial.Icon.cmd_cellphone_arrow_down, COLOR_MAIN);
    }

    public Drawable loadFromAppChecked() {
        return icon(CommunityMaterial.Icon.cmd_cellphone_arrow_down, COLOR_ACCENT);
    }

    public Drawable loadFromAppDisabled() {
        return icon(CommunityMaterial.Icon.cmd_cellphone_arrow_down, COLOR_DISABLED);
    }

    public Drawable loadFromFiles() {
        return icon(CommunityMaterial.Icon.cmd_folder_open, COLOR_MAIN);
    }

    public Drawable loadFromFilesChecked() {
        return icon(CommunityMaterial.Icon.cmd_folder_open, COLOR_ACCENT);
    }

    public Drawable loadFromFilesDisabled() {
        return icon(CommunityMaterial.Icon.cmd_folder_open, COLOR_DISABLED);
    }
}
