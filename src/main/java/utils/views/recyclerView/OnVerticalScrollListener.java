package utils.views.recyclerView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Turns scroll events into vertical positions: at the top, at the bottom, scrolled up or down, or
 * nothing to scroll.
 */
public abstract class OnVerticalScrollListener extends RecyclerView.OnScrollListener {

	private final Map<RecyclerView, RecyclerView.AdapterDataObserver> correctors = new WeakHashMap<>();

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		boolean canScrollUp = recyclerView.canScrollVertically(-1);
		boolean canScrollDown = recyclerView.canScrollVertically(1);
		if (!canScrollUp && !canScrollDown) {
			onNothingToScroll();
		} else if (!canScrollUp) {
			onScrolledToTop();
		} else if (!canScrollDown) {
			onScrolledToBottom();
		} else if (dy < 0) {
			onScrolledUp();
		} else if (dy > 0) {
			onScrolledDown();
		}
	}

	public void onScrolledUp() {}

	public void onScrolledDown() {}

	public void onScrolledToTop() {}

	public void onScrolledToBottom() {}

	public void onNothingToScroll() {}

	/**
	 * An observer that re-checks the position after the list's data changes, since that moves the
	 * items without a scroll. The same observer is returned for the same list, so it can be
	 * unregistered.
	 */
	public RecyclerView.AdapterDataObserver getOnDataChangeScrollStateCorrector(final RecyclerView recyclerView) {
		RecyclerView.AdapterDataObserver corrector = correctors.get(recyclerView);
		if (corrector == null) {
			final WeakReference<RecyclerView> listRef = new WeakReference<>(recyclerView);
			corrector = new RecyclerView.AdapterDataObserver() {
				@Override
				public void onChanged() {
					final RecyclerView list = listRef.get();
					if (list == null) {
						return;
					}
					// Runs after the next layout, when the new items are in place.
					list.post(() -> onScrolled(list, 0, 0));
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					onChanged();
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					onChanged();
				}
			};
			correctors.put(recyclerView, corrector);
		}
		return corrector;
	}
}
