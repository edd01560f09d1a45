/*
 * A package-private javax.inject scope annotation; since it has no public modifier, only this
 * package can use it.
 */
package ru.sylarix.ilock.admin.module;

import javax.inject.Scope;

@Scope
@interface ILockAdminUIScope {
}
