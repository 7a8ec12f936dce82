/*
 * Connects a Moxy MvpDelegate to the fragment's view lifecycle. The delegate is created on first
 * use and gets onCreate with the saved bundle when one exists. It is attached between onStart and
 * onStop and destroyed together with the view.
 */
package com.dorteza.android.common.fragmetns

import android.os.Bundle
import android.view.View
import com.arellomobile.mvp.MvpDelegate

abstract class MoxyFragment : CommonFragment() {

    protected val delegate: MvpDelegate<MoxyFragment> by lazy { MvpDelegate(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            delegate.onCreate(savedInstanceState)
        } else {
            delegate.onCreate()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        delegate.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        delegate.onAttach()
    }

    override fun onStop() {
        super.onStop()
        delegate.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The delegate is destroyed with the view, not the fragment, so a recreated view runs
        // onCreate again from onViewCreated.
        delegate.onDestroy()
    }
}
