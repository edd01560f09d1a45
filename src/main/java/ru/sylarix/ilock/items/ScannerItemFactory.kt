package ru.sylarix.ilock.items

import ru.sylarix.ilock.view.ILockCommonIcons

class ScannerItemFactory(private val icons: ILockCommonIcons) {

    fun create(): ScannerItem = ScannerItem(icons)
}
