/*
 * Job dialog state flows in one direction. The JobDialogLiveData observed from onCreate calls
 * onJobDialogChanged. Based on the state and the visible flag, that method shows, keeps or
 * dismisses one reusable AlertDialog, or replaces it with an error dialog. showJobDialog rebuilds
 * that dialog only when its job id, title or button label changes; otherwise it refreshes the
 * message and progress views made in buildJobDialog. The job id, title and button fields mirror
 * the dialog on screen and are cleared together in dismissJobDialog. The error dialog is held
 * separately, replaced on each failure, and dismissed along with the job dialog in onDestroy.
 */
package ru.sylarix.ilock.admin.mvp.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.UUID;

import javax.inject.Inject;

import dagger.Lazy;

import ru.sylarix.ilock.admin.R;
import ru.sylarix.ilock.admin.model.DevicesCacheLiveData;
import ru.sylarix.ilock.admin.model.FirmwareUpdateLiveData;
import ru.sylarix.ilock.device.kco.base.JobManager;
import ru.sylarix.ilock.device.kco.state.JobDialog;
import ru.sylarix.ilock.device.kco.state.JobDialogLiveData;
import ru.sylarix.ilock.ldata.ILockConnectionLiveData;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.util.log.SimpleLogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

/**
 * Base of the admin activity: holds the injected operation state and draws the dialog of the
 * running UI job. While the job runs it shows the job's title, message and progress; a job that
 * ends with a close button keeps its last dialog until the user closes it; a failed job shows an
 * error dialog.
 * <p>
 * Java, so that Kotlin subclasses can call {@link #getIcons()} and read {@code strOk}.
 */
public abstract class ILockOperationAbstractActivity extends AppCompatActivity {

    /**
     * These fields are public so injection can assign them directly. This live data is the only
     * source of job dialog updates in this class.
     */
    @Inject
    public JobDialogLiveData jobFlowDialogStateLiveData;

    @Inject
    public ILockConnectionLiveData connectionLiveData;

    @Inject
    public JobManager jobManager;

    @Inject
    public ILogger l;

    /**
     * Lazy, so the icons are first resolved when an error dialog needs the alert icon.
     */
    @Inject
    public Lazy<ILockCommonIcons> icons;

    @Inject
    public FirmwareUpdateLiveData firmwareUpdateLiveData;

    @Inject
    public DevicesCacheLiveData storedDevicesCache;

    /**
     * The activity's own logger. It exists before injection, so a subclass may set its tag first.
     */
    protected final ILogger L = new SimpleLogger();

    /** The job dialog on screen, or null. */
    @Nullable
    private AlertDialog jobDialog;
    /**
     * These three fields record what the current jobDialog was built with and are compared on
     * every update. They are null exactly when jobDialog is null, because they are set right after
     * a build and cleared in dismissJobDialog.
     */
    @Nullable
    private UUID jobDialogJobId;
    @Nullable
    private String jobDialogTitle;
    @Nullable
    private String jobDialogButton;
    /**
     * Created in buildJobDialog and not cleared on dismiss. They are only written in showJobDialog
     * after a build has made sure they belong to the current dialog.
     */
    private TextView jobDialogMessage;
    private ProgressBar jobDialogProgress;
    private TextView jobDialogProgressText;

    /**
     * Kept apart from jobDialog, so an error dialog can stay up while the job dialog is gone.
     */
    @Nullable
    private AlertDialog errorDialog;

    public Lazy<ILockCommonIcons> getIcons() {
        return icons;
    }

    /**
     * Read from resources on each call rather than stored.
     */
    public String getStrOk() {
        return getString(R.string.cs_ok);
    }

    public String getStrCancel() {
        return getString(R.string.cs_cancel);
    }

    /**
     * Subclasses inject the fields before calling this.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observed with the activity as lifecycle owner, so updates arrive only while it is
        // started, and observation ends when it is destroyed.
        jobFlowDialogStateLiveData.observe(this, this::onJobDialogChanged);
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed and dropped before super.onDestroy, so none is left showing
        // for a destroyed activity.
        dismissJobDialog();
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        super.onDestroy();
    }

    private void onJobDialogChanged(@Nullable JobDialogLiveData.Model model) {
        // A null model changes nothing, and any dialog on screen stays.
        if (model == null) {
            return;
        }
        switch (model.getState()) {
            case RUNNING:
                // With visible false, the dialog is dismissed while the job is still running; a
                // later visible update builds it again.
                if (model.getVisible()) {
                    showJobDialog(model);
                } else {
                    dismissJobDialog();
                }
                break;
            case FINISHED:
                // A finished job that set a close button keeps its last dialog until closed.
                if (model.getVisible() && model.getDialog().getCloseButton() != null) {
                    showJobDialog(model);
                } else {
                    dismissJobDialog();
                }
                break;
            // Failure and timeout dismiss the job dialog whatever its visibility, then show the
            // error dialog. A state not listed in this switch leaves the dialogs as they are.
            case FAILED:
            case TIMED_OUT:
                dismissJobDialog();
                showJobErrorDialog(model);
                break;
        }
    }

    private void showJobDialog(JobDialogLiveData.Model model) {
        JobDialog dialog = model.getDialog();
        // With no title, the state view text is used as the title. For example, a null title and a
        // state view of "Reading" gives the title "Reading".
        String title = dialog.getTitle() != null ? dialog.getTitle() : dialog.getStateView();
        String button = dialog.getCloseButton();
        // The title and the button can only be set when the dialog is built, so a change of
        // either builds it again.
        if (jobDialog == null || !model.getJobId().equals(jobDialogJobId)
                || !TextUtils.equals(title, jobDialogTitle) || !TextUtils.equals(button, jobDialogButton)) {
            // The old dialog is dismissed first so only one job dialog is on screen. The snapshot
            // is stored after the build so the next update compares against what is shown.
            dismissJobDialog();
            buildJobDialog(title, button);
            jobDialogJobId = model.getJobId();
            jobDialogTitle = title;
            jobDialogButton = button;
        }

        // Joins the non-empty message, progress title and hint with newlines, skipping null or
        // empty parts. For example, "Reading", null and "Keep close" give "Reading\nKeep close",
        // and three empty parts hide the text view.
        StringBuilder message = new StringBuilder();
        for (String line : new String[]{dialog.getMessage(), dialog.getProgressTitle(), dialog.getHint()}) {
            if (!TextUtils.isEmpty(line)) {
                if (message.length() > 0) {
                    message.append('\n');
                }
                message.append(line);
            }
        }
        jobDialogMessage.setText(message);
        jobDialogMessage.setVisibility(message.length() > 0 ? View.VISIBLE : View.GONE);

        Integer done = dialog.getDone();
        Integer limit = dialog.getLimit();
        // With no done count, the bar and its text are hidden. With done but no limit, the bar is
        // indeterminate and the text is just the count, so 7 shows "7". With both, done 3 and
        // limit 10 set max 10 and progress 3 and show "3 / 10".
        if (done == null) {
            jobDialogProgress.setVisibility(View.GONE);
            jobDialogProgressText.setVisibility(View.GONE);
        } else {
            jobDialogProgress.setVisibility(View.VISIBLE);
            jobDialogProgress.setIndeterminate(limit == null);
            if (limit != null) {
                jobDialogProgress.setMax(limit);
                jobDialogProgress.setProgress(done);
            }
            jobDialogProgressText.setText(limit == null ? String.valueOf(done) : done + " / " + limit);
            jobDialogProgressText.setVisibility(View.VISIBLE);
        }
    }

    private void buildJobDialog(@Nullable String title, @Nullable String button) {
        // 20dp is converted to pixels, so a density of 2.0 gives 40 px of side padding, 20 px on
        // top and none at the bottom.
        int padding = Math.round(20 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding / 2, padding, 0);
        jobDialogMessage = new TextView(this);
        // The horizontal style is used so that setMax and setProgress draw a filled bar.
        jobDialogProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        jobDialogProgressText = new TextView(this);
        content.addView(jobDialogMessage);
        content.addView(jobDialogProgress);
        content.addView(jobDialogProgressText);

        // Not cancelable, so back presses and outside taps do nothing. The dialog closes only
        // through its button, when there is one, or through a later state update.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(content)
                .setCancelable(false);
        // A button is added only when the job supplied a close label.
        if (button != null) {
            builder.setPositiveButton(button, EndpointDialogDismissListener.INSTANCE);
        }
        jobDialog = builder.create();
        showWithBackground(jobDialog);
    }

    /**
     * Does nothing if no dialog is shown. Clearing the snapshot makes the next showJobDialog build
     * a new dialog.
     */
    private void dismissJobDialog() {
        if (jobDialog != null) {
            jobDialog.dismiss();
            jobDialog = null;
            jobDialogJobId = null;
            jobDialogTitle = null;
            jobDialogButton = null;
        }
    }

    private void showJobErrorDialog(JobDialogLiveData.Model model) {
        // Falls back to the app name when the model has no error title.
        String title = model.getErrorTitle() != null ? model.getErrorTitle() : getString(R.string.app_name);
        // A timeout always shows the timeout text. A failure shows the model's error message, or
        // the generic unknown-error text when the message is null.
        String message = model.getState() == JobDialogLiveData.State.TIMED_OUT
                ? getString(R.string.kco_timeout)
                : (model.getErrorMessage() != null ? model.getErrorMessage() : getString(R.string.dfu_device_unknown_error));
        // Logged through the activity's own logger L, with the job name as prefix.
        L.e(model.getJobName() + ": " + message);
        // A previous error dialog is dismissed so only the newest failure is shown. Unlike the job
        // dialog, this one can be cancelled.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        errorDialog = new AlertDialog.Builder(this)
                .setIcon(getIcons().get().getAlertRedIcon())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getStrOk(), ErrorDialogDismissListener.INSTANCE)
                .create();
        showWithBackground(errorDialog);
    }

    /**
     * The rounded background is applied only when the dialog has a window, and the dialog is shown
     * either way.
     */
    private void showWithBackground(AlertDialog dialog) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.ikey_dialog_background);
        }
        dialog.show();
    }
}
