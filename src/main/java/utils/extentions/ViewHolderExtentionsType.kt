package utils.extentions

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The receiver of the view holder find extensions: any RecyclerView.ViewHolder, whose views are
 * looked up under its item view.
 */
typealias ViewHolderExtentions = RecyclerView.ViewHolder

val ViewHolderExtentions.rootView: View
    get() = itemView
