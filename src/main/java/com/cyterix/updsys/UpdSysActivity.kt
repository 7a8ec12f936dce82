package com.cyterix.updsys

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The updater's screen: hosts [UpdSysFragment] for the [Params] it is started with (the fragment
 * has its own toolbar).
 */
class UpdSysActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        if (savedInstanceState == null) {
            val params = intent.getSerializableExtra(PARAMS_KEY) as Params
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, UpdSysFragment.of(params), TAG)
                    .commit()
        }
    }

    companion object {
        private const val TAG = "UpdSysActivity"
        private const val PARAMS_KEY = "params"

        @JvmStatic
        fun start(activity: AppCompatActivity, params: Params) {
            activity.startActivity(Intent(activity, UpdSysActivity::class.java).putExtra(PARAMS_KEY, params))
        }
    }
}
