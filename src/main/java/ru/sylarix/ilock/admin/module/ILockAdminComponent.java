/*
 * Declares the Dagger component for the admin side of the app. It combines the bindings of
 * ILockAdminModule with those exposed by CoreComponent, and offers one members-injection method
 * for each class that receives its dependencies through fields. A caller builds the component,
 * then passes each job, fragment, presenter, view holder, activity or helper to the matching
 * inject overload, which writes that object's @Inject members. Neither the component nor any
 * provider carries a scope, so the module's bindings give a fresh instance at every injection
 * point instead of one shared across the objects injected here.
 */
package ru.sylarix.ilock.admin.module;

import dagger.Component;

import ru.sylarix.ilock.admin.device.kco.ILockChangeNoteJob;
import ru.sylarix.ilock.admin.device.kco.ILockChangePassJob;
import ru.sylarix.ilock.admin.device.kco.ILockCreatePatternJob;
import ru.sylarix.ilock.admin.device.kco.ILockDownloadMemoryJob;
import ru.sylarix.ilock.admin.device.kco.ILockEraseKeysJob;
import ru.sylarix.ilock.admin.device.kco.ILockGetIOStateJob;
import ru.sylarix.ilock.admin.device.kco.ILockReadSettingsJob;
import ru.sylarix.ilock.admin.device.kco.ILockRestorePatternJob;
import ru.sylarix.ilock.admin.device.kco.ILockUpdateFirmwareJob;
import ru.sylarix.ilock.admin.device.kco.ILockUpdateSettingsJob;
import ru.sylarix.ilock.admin.device.kco.ILockUploadMemoryJob;
import ru.sylarix.ilock.admin.mvp.device.clone.ILockCloneFragment;
import ru.sylarix.ilock.admin.mvp.device.clone.ILockClonePresenter;
import ru.sylarix.ilock.admin.mvp.device.clone.restore.ILockRestoreDialogFragment;
import ru.sylarix.ilock.admin.mvp.device.clone.restore.ILockRestorePresenter;
import ru.sylarix.ilock.admin.mvp.device.console.ConsoleFragment;
import ru.sylarix.ilock.admin.mvp.device.console.ConsoleItem;
import ru.sylarix.ilock.admin.mvp.device.console.ConsolePresenter;
import ru.sylarix.ilock.admin.mvp.device.dfu.DFUFragment;
import ru.sylarix.ilock.admin.mvp.device.dfu.DFUPresenter;
import ru.sylarix.ilock.admin.mvp.device.dfu.state.DFUStateFragment;
import ru.sylarix.ilock.admin.mvp.device.dfu.state.DFUStatePresenter;
import ru.sylarix.ilock.admin.mvp.device.journal.JournalFragment;
import ru.sylarix.ilock.admin.mvp.device.journal.JournalItem;
import ru.sylarix.ilock.admin.mvp.device.journal.JournalPresenter;
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryFragment;
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryItem;
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryPresenter;
import ru.sylarix.ilock.admin.mvp.device.memory.edit.EditMemoryKeyDialogFragment;
import ru.sylarix.ilock.admin.mvp.device.memory.edit.EditMemoryKeyPresenter;
import ru.sylarix.ilock.admin.mvp.device.settings.ILockSettingsFragment;
import ru.sylarix.ilock.admin.mvp.device.settings.ILockSettingsPresenter;
import ru.sylarix.ilock.admin.mvp.device.settings.defaults.ILockResetDialogFragment;
import ru.sylarix.ilock.admin.mvp.device.settings.defaults.ILockResetPresenter;
import ru.sylarix.ilock.admin.mvp.device.settings.note.ILockNoteDialogFragment;
import ru.sylarix.ilock.admin.mvp.device.settings.note.ILockNotePresenter;
import ru.sylarix.ilock.admin.mvp.device.settings.password.ILockPasswordDialogFragment;
import ru.sylarix.ilock.admin.mvp.device.settings.password.ILockPasswordPresenter;
import ru.sylarix.ilock.admin.mvp.device.settings.state.ILockStateFragment;
import ru.sylarix.ilock.admin.mvp.device.settings.state.ILockStatePresenter;
import ru.sylarix.ilock.admin.mvp.documentation.AboutAppFragment;
import ru.sylarix.ilock.admin.mvp.documentation.EulaFragment;
import ru.sylarix.ilock.admin.mvp.documentation.PrivacyPolicyFragment;
import ru.sylarix.ilock.admin.mvp.documentation.VisitIkeyFragment;
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity;
import ru.sylarix.ilock.admin.mvp.main.ILockAdminPresenter;
import ru.sylarix.ilock.admin.mvp.repository.DeviceListRepository;
import ru.sylarix.ilock.admin.mvp.scanner.ScannerFragment;
import ru.sylarix.ilock.admin.mvp.scanner.ScannerPresenter;
import ru.sylarix.ilock.admin.mvp.scanner.connect.AdminAuthDialogFragment;
import ru.sylarix.ilock.admin.mvp.scanner.connect.AdminAuthDialogPresenter;
import ru.sylarix.ilock.admin.mvp.scanner.devices.DeviceItem;
import ru.sylarix.ilock.admin.mvp.scanner.devices.DevicesFragment;
import ru.sylarix.ilock.admin.mvp.scanner.devices.DevicesPresenter;
import ru.sylarix.ilock.admin.mvp.scanner.requirenments.RequirementFragment;
import ru.sylarix.ilock.admin.mvp.scanner.requirenments.RequirementPresenter;
import ru.sylarix.ilock.admin.mvp.settings.AppSettingsPresenter;
import ru.sylarix.ilock.admin.util.DeviceEventDispatcher;
import ru.sylarix.ilock.module.CoreComponent;

@Component(
		modules = {ILockAdminModule.class},
		dependencies = CoreComponent.class
)
public interface ILockAdminComponent {


	// Dagger picks a members-injection overload by the static type of the argument, so each object
	// must be passed as its own class. Passing a subclass through a parent's overload fills only
	// the parent's fields. Each call fills the fields and returns nothing, so an object must be
	// injected before any of its injected fields are read.
	void inject(ILockChangeNoteJob job);

	void inject(ILockChangePassJob job);

	void inject(ILockCreatePatternJob job);

	void inject(ILockDownloadMemoryJob job);

	void inject(ILockEraseKeysJob job);

	void inject(ILockGetIOStateJob job);

	void inject(ILockReadSettingsJob job);

	void inject(ILockRestorePatternJob job);

	void inject(ILockUpdateFirmwareJob job);

	void inject(ILockUpdateSettingsJob job);

	void inject(ILockUploadMemoryJob job);

	/* Clone */

	void inject(ILockCloneFragment fragment);

	// Injecting a fragment does not inject any other object, so a presenter gets its fields only
	// through its own overload here.
	void inject(ILockClonePresenter presenter);

	void inject(ILockRestoreDialogFragment fragment);

	void inject(ILockRestorePresenter presenter);

	/* Console */

	void inject(ConsoleFragment fragment);

	// View holders are injected one instance at a time, so every holder object needs its own call,
	// and a call made for one holder leaves holders created later untouched.
	void inject(ConsoleItem.ViewHolder viewHolder);

	void inject(ConsolePresenter presenter);

	/* DFU */
	void inject(DFUFragment fragment);

	void inject(DFUPresenter presenter);

	/* DFUState */

	void inject(DFUStateFragment fragment);

	void inject(DFUStatePresenter presenter);

	/* Journal */
	void inject(JournalFragment fragment);

	void inject(JournalItem.ViewHolder viewHolder);

	void inject(JournalPresenter presenter);

	/* Memory */

	void inject(ILockMemoryFragment fragment);

	void inject(ILockMemoryItem.ViewHolder viewHolder);

	void inject(ILockMemoryPresenter presenter);

	/* Memory Edit */

	void inject(EditMemoryKeyDialogFragment fragment);

	void inject(EditMemoryKeyPresenter presenter);

	/* Settings */

	void inject(ILockSettingsFragment fragment);

	void inject(ILockSettingsPresenter presenter);

	/* Reset Settings */

	void inject(ILockResetDialogFragment fragment);

	void inject(ILockResetPresenter presenter);

	/* Edit Note */

	void inject(ILockNoteDialogFragment fragment);

	void inject(ILockNotePresenter presenter);

	/* Edit Password */
	void inject(ILockPasswordDialogFragment fragment);

	void inject(ILockPasswordPresenter presenter);

	/* iLock Device state */
	void inject(ILockStateFragment fragment);

	void inject(ILockStatePresenter presenter);

	/* Documentation */

	void inject(AboutAppFragment fragment);

	void inject(EulaFragment fragment);

	void inject(PrivacyPolicyFragment fragment);

	void inject(VisitIkeyFragment fragment);

	/* Device Admin  */

	void inject(ILockAdminActivity activity);

	void inject(ILockAdminPresenter presenter);

	// The repository is filled through its fields like the screens, so code that constructs it
	// directly sees unset fields until this overload is called on it.
	void inject(DeviceListRepository repository);

	void inject(ScannerFragment fragment);

	void inject(ScannerPresenter presenter);

	/* Connection Dialog */
	void inject(AdminAuthDialogFragment fragment);

	void inject(AdminAuthDialogPresenter presenter);

	/* Devices */

	void inject(DeviceItem.ViewHolder viewHolder);

	void inject(DevicesFragment fragment);

	void inject(DevicesPresenter presenter);

	/* Requirements */

	void inject(RequirementFragment fragment);

	void inject(RequirementPresenter presenter);

	// Like every overload here, this one writes only the members the presenter marks with @Inject
	// and leaves its other fields as they were.
	void inject(AppSettingsPresenter presenter);

	/* Utils */

	void inject(DeviceEventDispatcher deviceEventDispatcher);

}
