package com.torbelia.scout

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet whose frame does not pad itself for the system bars, so the sheet reaches the
 * bottom edge of the screen.
 */
class FitSystemWindowsBottomSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listOf(com.google.android.material.R.id.container, com.google.android.material.R.id.coordinator).forEach {
            findViewById<View>(it)?.fitsSystemWindows = false
        }
    }
}
