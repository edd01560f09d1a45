/*
 * Creates ILockAdminModule through its no-argument constructor; the private constructor prevents
 * instances of this holder.
 */
package ru.sylarix.ilock.admin.module;

public final class ILockAdminModule_Proxy {
  private ILockAdminModule_Proxy() {
  }

  public static ILockAdminModule newInstance() {
    return new ILockAdminModule();
  }
}
