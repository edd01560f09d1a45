/*
 * Fills a RequirementFragment with the icon set, a SystemUtils instance and l. injectMembers calls
 * get on each of the three providers once and routes each result through the matching static
 * setter, which writes the fragment's field.
 */
package ru.sylarix.ilock.admin.mvp.scanner.requirenments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.device.device.util.SystemUtils;
import ru.sylarix.ilock.util.log.ILogger;
import ru.sylarix.ilock.view.ILockCommonIcons;

public final class RequirementFragment_MembersInjector implements MembersInjector<RequirementFragment> {
  private final Provider<ILockCommonIcons> iconsProvider;

  private final Provider<SystemUtils> systemUtilsProvider;

  private final Provider<ILogger> lProvider;

  /**
   * Only keeps the providers; nothing is fetched yet.
   */
  public RequirementFragment_MembersInjector(Provider<ILockCommonIcons> iconsProvider,
      Provider<SystemUtils> systemUtilsProvider, Provider<ILogger> lProvider) {
    this.iconsProvider = iconsProvider;
    this.systemUtilsProvider = systemUtilsProvider;
    this.lProvider = lProvider;
  }

  public static MembersInjector<RequirementFragment> create(Provider<ILockCommonIcons> iconsProvider,
      Provider<SystemUtils> systemUtilsProvider, Provider<ILogger> lProvider) {
    return new RequirementFragment_MembersInjector(iconsProvider, systemUtilsProvider, lProvider);
  }

  @Override
  public void injectMembers(RequirementFragment instance) {
    // Icons first, then systemUtils, then l: a provider that throws stops the sequence, so the
    // fields after it stay as they were.
    injectIcons(instance, iconsProvider.get());
    injectSystemUtils(instance, systemUtilsProvider.get());
    injectL(instance, lProvider.get());
  }

  public static void injectIcons(RequirementFragment instance, ILockCommonIcons icons) {
    instance.icons = icons;
  }

  /**
   * No check is made, so a null from the provider ends up in the field.
   */
  public static void injectSystemUtils(RequirementFragment instance, SystemUtils systemUtils) {
    instance.systemUtils = systemUtils;
  }

  public static void injectL(RequirementFragment instance, ILogger l) {
    instance.l = l;
  }
}
