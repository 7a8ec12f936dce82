/*
 * Hosts TermsOfServiceFragment in a full-screen FrameLayout that is built in code and given the
 * container id.
 */
package normeto.plus.rebirth.presentation.confirmation

import android.os.Bundle
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import normeto.plus.R

class TermsOfServiceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply {
            id = R.id.fragment_container_layout
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        })

        // This runs only on first creation. After recreation the fragment manager restores the
        // existing fragment, so adding another would stack a duplicate.
        if (null == savedInstanceState) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container_layout, TermsOfServiceFragment())
                    .commit()
        }
    }
}
