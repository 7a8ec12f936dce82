package com.dorteza.android.views.recyclerView.adapters.section

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DoubleSectionAdapterTest {

    class Holder(view: View, val viewType: Int) : RecyclerView.ViewHolder(view)

    private class Items(val viewType: Int, var count: Int) : SectionAdapter<Holder>() {
        val bound = ArrayList<Int>()
        override fun itemsCount() = count
        override fun getItemId(position: Int) = viewType * 100L + position
        override fun getItemViewType(position: Int) = viewType
        override fun isTrueViewType(viewType: Int) = viewType == this.viewType
        override fun isTrueViewHolder(holder: RecyclerView.ViewHolder) = (holder as Holder).viewType == viewType
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(View(parent.context), viewType)
        override fun onBindViewHolder(holder: Holder, position: Int) { bound += position }
    }

    @Test
    fun wrappedSectionsFollowEachOther() {
        val first = Items(1, 2)
        val second = Items(2, 0)
        val third = Items(3, 3)
        val adapter = SectionsAttachedRecyclerViewAdapter.wrap(first, second, third)
        val inserted = ArrayList<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart }
        })

        assertEquals(5, adapter.itemCount)
        assertEquals(301L, adapter.getItemId(3))
        adapter.onBindViewHolder(Holder(View(RuntimeEnvironment.getApplication()), 3), 4)
        assertEquals(listOf(2), third.bound)

        // An item the empty middle section reports at 0 lands after the first section.
        second.count = 1
        second.notifyItemInserted(0)
        assertEquals(listOf(2), inserted)
        assertEquals(2, adapter.getItemViewType(2))
    }
}
