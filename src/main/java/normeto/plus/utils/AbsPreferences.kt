package normeto.plus.utils

import android.content.Context
import android.content.SharedPreferences
import com.dorteza.android.ContextProvider

/**
 * Base of the app's preference stores: each opens its private SharedPreferences file by name.
 */
abstract class AbsPreferences {
    companion object {
        fun getPreferences(name: String): SharedPreferences =
                ContextProvider.context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }
}
