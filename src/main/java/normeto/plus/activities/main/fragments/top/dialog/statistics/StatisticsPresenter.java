/*
 * Loads the user's top standing and pushes it to the statistics view. On first attach it shows the
 * state cached in MemoryCache at once, then requests a fresh state from the server through
 * RxClient. Both paths go through fill, which skips a state equal to the last one shown and
 * otherwise maps the follow, purchase and time stats into one Statistics object. The isLoading
 * flag guards update, and the stored subscription lets onDestroy cancel the request.
 */
package normeto.plus.activities.main.fragments.top.dialog.statistics;

import android.text.TextUtils;

import com.prinevo.neutrinosdk.server.workers.top.checkState.CheckTopUserStateResult;
import com.prinevo.neutrinosdk.server.workers.top.data.TopUserFollowStats;
import com.prinevo.neutrinosdk.server.workers.top.data.TopUserPurchaseStats;
import com.prinevo.neutrinosdk.server.workers.top.data.TopUserTimeStats;
import com.prinevo.neutrinosdk.server.workers.top.data.UserTopState;

import normeto.plus.RxClient;
import normeto.plus.mvp.CustomMvpPresenter;
import normeto.plus.storage.MemoryCache;

import rx.SingleSubscriber;
import rx.Subscription;

public class StatisticsPresenter extends CustomMvpPresenter<StatisticsView> {

    private Subscription subscription;
    private boolean isLoading = false;
    /**
     * Last state sent to the view; it stays null until the first non-null state arrives.
     */
    private UserTopState lastState = null;

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();

        fill(
                MemoryCache.INSTANCE.getUserTopState()
        );

        update();
    }

    public void update() {
        // Only one request runs at a time: a call made while loading is ignored. Both callbacks
        // clear the flag, so later calls can load again.
        if (isLoading) return;
        isLoading = true;

        subscription = RxClient.INSTANCE.loadTopStateAsync()
                .subscribe(new SingleSubscriber<CheckTopUserStateResult>() {
                    @Override
                    public void onSuccess(CheckTopUserStateResult value) {
                        isLoading = false;
                        // Results other than OK are dropped, which leaves the last shown
                        // statistics on screen.
                        if (value == CheckTopUserStateResult.OK) {
                            fill(value.getUserTopState());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                        isLoading = false;
                    }
                });
    }

    private void fill(UserTopState userTopState) {
        if (userTopState != null) {
            // States are compared by their toString text, so two distinct objects that print the
            // same text count as unchanged and no update is sent.
            if (equals(lastState, userTopState)) return;
            lastState = userTopState;

            TopUserFollowStats followStats = userTopState.getFollowStats();
            TopUserPurchaseStats purchaseStats = userTopState.getPurchaseStats();
            TopUserTimeStats timeStats = userTopState.getTimeStats();

            StatisticsView.Statistics statistics = new StatisticsView.Statistics();
            statistics.setGotFollowersForCurrentSession(followStats.getGotFollowersForCurrentSession());
            statistics.setTotalGotFollowers(followStats.getTotalGotFollowers());
            statistics.setLastPurchases(purchaseStats.getLastPurchases());
            statistics.setTotalBoughtSeconds(purchaseStats.getTotalBoughtSeconds());
            statistics.setRemainsToBeInTopSeconds(timeStats.getRemainsToBeInTopSeconds());
            statistics.setUserInTop(timeStats.isUserInTop());

            getViewState().setStatistics(statistics);
        }
    }

    private static boolean equals(UserTopState state, UserTopState userTopState) {
        if (state == null) return false;
        if (userTopState == null) return false;
        return TextUtils.equals(state.toString(), userTopState.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest request so that its callbacks do not run after the presenter is
        // destroyed.
        unsubscribe();
    }

    private void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

}
