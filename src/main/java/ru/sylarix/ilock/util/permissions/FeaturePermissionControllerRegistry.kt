package ru.sylarix.ilock.util.permissions

import java.util.Collections
import java.util.WeakHashMap

/**
 * The controllers the activity hands its permission and activity results to. A controller stays
 * registered while its owner keeps it.
 */
class FeaturePermissionControllerRegistry {

    private val registered: MutableSet<FeaturePermissionController> =
        Collections.newSetFromMap(WeakHashMap<FeaturePermissionController, Boolean>())

    @Synchronized
    fun register(controller: FeaturePermissionController) {
        registered.add(controller)
    }

    /**
     * A copy, so a controller may register or leave while the results are handed out.
     */
    @Synchronized
    fun controllers(): Iterable<FeaturePermissionController> = registered.toList()
}
