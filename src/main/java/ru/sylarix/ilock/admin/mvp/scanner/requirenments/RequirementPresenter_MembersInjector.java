/*
 * Injects a RequirementPresenter's single dependency, the BLE requirements live data, by reading
 * it from the stored provider on each injectMembers call and assigning it through a static setter.
 */
package ru.sylarix.ilock.admin.mvp.scanner.requirenments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData;

public final class RequirementPresenter_MembersInjector implements MembersInjector<RequirementPresenter> {
  private final Provider<IBLERequirementsLiveData> bleScannerRequirementsProvider;

  public RequirementPresenter_MembersInjector(
      Provider<IBLERequirementsLiveData> bleScannerRequirementsProvider) {
    this.bleScannerRequirementsProvider = bleScannerRequirementsProvider;
  }

  public static MembersInjector<RequirementPresenter> create(
      Provider<IBLERequirementsLiveData> bleScannerRequirementsProvider) {
    return new RequirementPresenter_MembersInjector(bleScannerRequirementsProvider);
  }

  @Override
  public void injectMembers(RequirementPresenter instance) {
    injectBleScannerRequirements(instance, bleScannerRequirementsProvider.get());
  }

  /**
   * Writes the field directly, so it must be visible within this package; repeated calls replace
   * the previous value.
   */
  public static void injectBleScannerRequirements(RequirementPresenter instance,
      IBLERequirementsLiveData bleScannerRequirements) {
    instance.bleScannerRequirements = bleScannerRequirements;
  }
}
