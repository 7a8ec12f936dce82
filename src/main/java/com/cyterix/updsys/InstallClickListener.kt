/*
 * Runs the Install state's callback on click; any other kind of state throws ClassCastException.
 */
package com.cyterix.updsys

import android.view.View

class InstallClickListener(private val state: UpdSysFragment.ButtonState) : View.OnClickListener {
    override fun onClick(v: View?) {
        (state as UpdSysFragment.ButtonState.Install).callback()
    }
}
