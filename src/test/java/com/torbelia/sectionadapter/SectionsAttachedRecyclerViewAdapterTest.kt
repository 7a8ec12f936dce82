package com.torbelia.sectionadapter

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SectionsAttachedRecyclerViewAdapterTest {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private class Single : SingleItemSectionAdapter<Holder>() {
        var bound = 0
        override fun create(parent: ViewGroup) = Holder(View(parent.context))
        override fun bind(holder: Holder) { bound++ }
    }

    private class Items(val count: Int) : SectionAdapter<Holder>() {
        val bound = ArrayList<Int>()
        override fun itemsCount() = count
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(View(parent.context))
        override fun onBindViewHolder(holder: Holder, position: Int) { bound += position }
    }

    @Test
    fun mapsListPositionsToSections() {
        val header = Single()
        val items = Items(3)
        val footer = Single().apply { setVisible(false) }
        val adapter = SectionsAttachedRecyclerViewAdapter.wrap(header, items, footer)
        val inserted = ArrayList<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart }
        })
        val parent = FrameLayout(RuntimeEnvironment.getApplication())

        assertEquals(4, adapter.itemCount)
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1))
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2))
        adapter.onBindViewHolder(holder, 2)
        adapter.onBindViewHolder(holder, 3)
        assertEquals(listOf(1, 2), items.bound)

        // The footer comes in after the header and the three items.
        footer.setVisible(true)
        assertEquals(listOf(4), inserted)
        adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, adapter.getItemViewType(4)), 4)
        assertEquals(1, footer.bound)
        assertEquals(0, header.bound)
    }
}
