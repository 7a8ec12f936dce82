/*
 * Base for holders that each wrap one ViewGroup, exposed to subclasses as view.
 */
package normeto.plus.base.dialogs

import android.view.ViewGroup

abstract class AbsViewHolder(val view: ViewGroup)
