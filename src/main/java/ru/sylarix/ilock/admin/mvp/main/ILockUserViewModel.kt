package ru.sylarix.ilock.admin.mvp.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ru.sylarix.ilock.admin.mvp.scanner.ScannerFragment

class ILockUserViewModel : ViewModel() {
    val currentScreen = MutableLiveData<String>()

    // Falls back to the scanner screen when no screen has been set yet
    fun currentScreenName(): String {
        // The fallback is also stored, so observers of currentScreen are notified of the scanner
        // screen.
        if (currentScreen.value == null) {
            currentScreen.value = ScannerFragment::class.simpleName
            return ScannerFragment::class.simpleName!!
        } else return currentScreen.value!!
    }

    /**
     * Uses LiveData setValue, so it must be called on the main thread.
     */
    fun setCurrentScreen(screenClassName: String) {
        currentScreen.value = screenClassName
    }
}
