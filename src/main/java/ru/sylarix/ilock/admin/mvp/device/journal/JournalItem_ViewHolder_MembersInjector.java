/*
 * Sets the icons field of a JournalItem.ViewHolder: injectMembers takes one value from the stored
 * provider per call and passes it to injectIcons, which assigns it with no null check, so a null
 * from the provider leaves the field null.
 */
package ru.sylarix.ilock.admin.mvp.device.journal;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.view.ILockCommonIcons;

public final class JournalItem_ViewHolder_MembersInjector implements MembersInjector<JournalItem.ViewHolder> {
  private final Provider<ILockCommonIcons> iconsProvider;

  public JournalItem_ViewHolder_MembersInjector(Provider<ILockCommonIcons> iconsProvider) {
    this.iconsProvider = iconsProvider;
  }

  public static MembersInjector<JournalItem.ViewHolder> create(
      Provider<ILockCommonIcons> iconsProvider) {
    return new JournalItem_ViewHolder_MembersInjector(iconsProvider);
  }

  @Override
  public void injectMembers(JournalItem.ViewHolder instance) {
    injectIcons(instance, iconsProvider.get());
  }

  public static void injectIcons(JournalItem.ViewHolder instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }
}
