package com.torbelia.sectionadapter.sections

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbelia.sectionadapter.SingleItemSectionAdapter

/**
 * A Section that inflates the layout [id] from [context] each time a holder is created.
 *
 *  DividerSection2(context, layoutId)
 */
class DividerSection2(private val context: Context, private val id: Int): SingleItemSectionAdapter<DividerSection2.InnerViewHolder>() {

    /**
     * Inflating with a null root ignores the XML root's layout params. An Activity's own inflater
     * is used when available, otherwise View.inflate is used.
     */
    override fun create(parent: ViewGroup): InnerViewHolder = InnerViewHolder(
        if (context is Activity) context.layoutInflater.inflate(id, null)
            else View.inflate(context, id, null)
    )

    class InnerViewHolder(view: View): RecyclerView.ViewHolder(view)
}
