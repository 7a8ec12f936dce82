/*
 * Forwards the activity lifecycle to a Moxy MvpDelegate: it is created with any saved state,
 * attached on start, detached on stop, saves state, and is destroyed with the activity.
 */
package com.dorteza.android.common.activities

import android.os.Bundle
import com.arellomobile.mvp.MvpDelegate

/**
 * base activity with moxy support
 */
open class MoxyActivity : CommonActivity() {

    /**
     * Lazy, so the delegate is first built in onCreate, once the activity instance exists.
     */
    protected val delegate by lazy {
        MvpDelegate(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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

    override fun onDestroy() {
        super.onDestroy()
        delegate.onDestroy()
    }
}
