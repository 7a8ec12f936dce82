/*
 * Declares a ViewModel whose auth function takes a secret login string.
 */
package normeto.plus.activities.launch.fragments.fakeauth

import androidx.lifecycle.ViewModel

class FakeAuthViewModel : ViewModel() {

    fun auth(secretLogin: String) {

    }

}
