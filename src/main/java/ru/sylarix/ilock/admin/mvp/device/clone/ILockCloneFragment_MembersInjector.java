/*
 * A Dagger members injector that works on a fragment that already exists. The constructor or
 * create() keeps two providers. injectMembers takes one value from each and passes it to the
 * public static setter that writes the matching field. Nothing is cached and no value is checked
 * for null.
 */
package ru.sylarix.ilock.admin.mvp.device.clone;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.util.DocWebDialogManager;
import ru.sylarix.ilock.view.ILockCommonIcons;

/**
 * Sets the icons and the documentation dialog manager on an existing patterns fragment.
 */
public final class ILockCloneFragment_MembersInjector implements MembersInjector<ILockCloneFragment> {
  private final Provider<ILockCommonIcons> iconsProvider;

  private final Provider<DocWebDialogManager> docWebDialogManagerProvider;

  public ILockCloneFragment_MembersInjector(Provider<ILockCommonIcons> iconsProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider) {
    this.iconsProvider = iconsProvider;
    this.docWebDialogManagerProvider = docWebDialogManagerProvider;
  }

  public static MembersInjector<ILockCloneFragment> create(
      Provider<ILockCommonIcons> iconsProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider) {
    return new ILockCloneFragment_MembersInjector(iconsProvider, docWebDialogManagerProvider);
  }

  @Override
  public void injectMembers(ILockCloneFragment instance) {
    // Icons are assigned before the dialog manager, so if the icons provider throws, neither field
    // changes.
    injectIcons(instance, iconsProvider.get());
    injectDocWebDialogManager(instance, docWebDialogManagerProvider.get());
  }

  /**
   * The static setters let a component fill one field without building an injector, and they
   * accept whatever value they are given.
   */
  public static void injectIcons(ILockCloneFragment instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }

  public static void injectDocWebDialogManager(ILockCloneFragment instance, DocWebDialogManager docWebDialogManager) {
    instance.docWebDialogManager = docWebDialogManager;
  }
}
