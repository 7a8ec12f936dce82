/*
 * Keeps a SwipeRefreshLayout's pull-to-refresh gesture enabled or disabled according to the scroll
 * position of a RecyclerView. The outer class owns the wiring: it attaches a private scroll
 * listener and its adapter data observer, and removes them again. The listener reacts to the
 * vertical-scroll callbacks of its base class by toggling the refresh layout's enabled flag. Call
 * startManaging after an adapter is set; recycle ends use for good.
 */
package utils.views.recyclerView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class RefreshSwipeBlocker {

	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * isRecycled is one-way: once set, startManaging and stopManaging do nothing.
	 */
	private boolean isManaging = false, isRecycled = false;
	private ScrollListener scrollListener;

	public RefreshSwipeBlocker(SwipeRefreshLayout refreshLayout, RecyclerView recyclerView) {
		this.refreshLayout = refreshLayout;
		this.recyclerView = recyclerView;
	}

	public void startManaging() {
		if (!isManaging && !isRecycled) {
			isManaging = true;
			if (recyclerViewAdapter() == null) throw new UnsupportedOperationException("adapter must not be null!");
			scrollListener = new ScrollListener(refreshLayout);
			recyclerView.addOnScrollListener(scrollListener);
			// The observer comes from the listener's base class, so data changes can also update
			// the scroll state.
			recyclerViewAdapter().registerAdapterDataObserver(scrollListener.getOnDataChangeScrollStateCorrector(recyclerView));
			// A synthetic zero-distance scroll sets the initial enabled state before the user
			// scrolls.
			scrollListener.onScrolled(recyclerView, 0, 0);
		}
	}

	public void stopManaging() {
		if (isManaging && !isRecycled) {
			isManaging = false;
			if (recyclerViewAdapter() == null) throw new UnsupportedOperationException("adapter must not be null!");
			// Fetched again from the listener so the same observer registered in startManaging can
			// be unregistered.
			RecyclerView.AdapterDataObserver onDataChangeScrollStateCorrector = scrollListener.getOnDataChangeScrollStateCorrector(recyclerView);
			if (onDataChangeScrollStateCorrector != null) {
				recyclerViewAdapter().unregisterAdapterDataObserver(onDataChangeScrollStateCorrector);
			}
			recyclerView.removeOnScrollListener(scrollListener);
			scrollListener.dismiss();
			scrollListener = null;
		}
	}

	private RecyclerView.Adapter recyclerViewAdapter() {
		return recyclerView.getAdapter();
	}

	public void recycle() {
		// Runs before the fields are nulled, because stopManaging dereferences both views.
		stopManaging();
		isRecycled = true;
		recyclerView = null;
		refreshLayout = null;
		if (scrollListener != null) {
			scrollListener.dismiss();
			scrollListener = null;
		}
	}

	//----------------------------------------------
	//
	//   Scroll Listener
	//
	//----------------------------------------------
	private static class ScrollListener extends OnVerticalScrollListener {

		private boolean enabled = true;
		private boolean isDismissed = false;
		/**
		 * Held weakly so this listener does not keep the layout alive.
		 */
		private Reference<SwipeRefreshLayout> refreshLayoutReference;

		ScrollListener(SwipeRefreshLayout refreshLayout) {
			this.refreshLayoutReference = new WeakReference<>(refreshLayout);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Re-enables first, so a callback raised by the base class during dispatch sets the
			// final state.
			enableRefreshLayout();
			super.onScrolled(recyclerView, dx, dy);
		}

		@Override
		public void onScrolledUp() {
			super.onScrolledUp();
			disableRefreshLayout();
		}

		@Override
		public void onScrolledDown() {
			super.onScrolledDown();
			disableRefreshLayout();
		}

		@Override
		public void onScrolledToTop() {
			super.onScrolledToTop();
			enableRefreshLayout();
		}

		@Override
		public void onScrolledToBottom() {
			super.onScrolledToBottom();
			disableRefreshLayout();
		}

		@Override
		public void onNothingToScroll() {
			super.onNothingToScroll();
			enableRefreshLayout();
		}

		private void disableRefreshLayout() {
			// enabled caches the last requested state, so repeated callbacks skip the layout. A
			// cleared reference makes the listener permanently inert.
			if (!enabled || isDismissed) return;
			enabled = false;
			SwipeRefreshLayout refreshLayout = refreshLayoutReference.get();
			if (refreshLayout != null) {
				if (refreshLayout.isEnabled()) {
					refreshLayout.setEnabled(false);
				}
			} else {
				isDismissed = true;
			}
		}

		private void enableRefreshLayout() {
			if (enabled || isDismissed) return;
			enabled = true;
			SwipeRefreshLayout refreshLayout = refreshLayoutReference.get();
			if (refreshLayout != null) {
				if (!refreshLayout.isEnabled()) {
					refreshLayout.setEnabled(true);
				}
			} else {
				isDismissed = true;
			}
		}

		void dismiss() {
			isDismissed = true;
			refreshLayoutReference.clear();
		}
	}
}
