/*
 * Loads the user's like orders from the server through RxClient and shows cached orders first.
 * attachView hands the view whatever MemoryCache holds. It starts a network load when that cache
 * is empty or automatic screen updates are enabled. load uses a flag to block overlapping requests
 * and maps each result to onSuccess or onFailure on the view state.
 */
package normeto.plus.mvp.presenters;

import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder;
import com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders.GetLikeOrdersResult;

import java.util.ArrayList;
import java.util.List;

import normeto.plus.RxClient;
import normeto.plus.activities.settings.SettingsManager;
import normeto.plus.mvp.RxMvpPresenter;
import normeto.plus.mvp.views.LoadLikeOrdersView;
import normeto.plus.storage.MemoryCache;

import rx.SingleSubscriber;

public class LoadLikeOrdersPresenter extends RxMvpPresenter<LoadLikeOrdersView> {
    public static final String TAG = "LoadLikeOrdersPresenter";

    @Override
    public void attachView(LoadLikeOrdersView view) {
        super.attachView(view);
        List<LikeOrder> cachedOrders = MemoryCache.INSTANCE.getLikeOrders();
        // With 3 cached orders and automatic updates off, the view gets those 3 and no request is
        // made; with 0 cached, a load starts whatever the setting. The cache result must be
        // non-null, since isEmpty is called on it unchecked.
        if (cachedOrders.isEmpty() || SettingsManager.INSTANCE.isAutomaticUpdateScreenContent()) load();
        // The cached list goes directly to the view rather than through the view state, so it is
        // not a queued command.
        view.setLikeOrders(cachedOrders);
    }

    private static final String KEY_LOAD = "load";

    public void load() {
        if (getFlag(KEY_LOAD)) return; else enableFlag(KEY_LOAD);
        unsubscribe(KEY_LOAD);
        getViewState().onStartLoadLikeOrders();
        attachSubscription(
                RxClient.INSTANCE.loadLikeOrdersAsync()
                .subscribe(new SingleSubscriber<GetLikeOrdersResult>() {
                    @Override
                    public void onSuccess(GetLikeOrdersResult value) {
                        disableFlag(KEY_LOAD);
                        switch (value) {
                            case OK:
                                getViewState().onSuccess(value.getLikeOrders());
                                break;
                            // NO_ORDERS counts as success, so the view receives an empty list
                            // instead of a failure.
                            case NO_ORDERS:
                                getViewState().onSuccess(new ArrayList<LikeOrder>());
                                break;
                            case IO_EXCEPTION:
                                getViewState().onFailure(new LoadLikeOrdersView.Error(LoadLikeOrdersView.ErrorType.CONNECTION_ERROR, value.getThrowable()));
                                break;
                            case BACKEND_EXCEPTION:
                                getViewState().onFailure(new LoadLikeOrdersView.Error(LoadLikeOrdersView.ErrorType.BACKEND_ERROR, value.getThrowable()));
                                break;
                            // Other results become BAD_LOGIC with no throwable; errors thrown by
                            // the Single become SMT_WENT_WRONG and carry their cause.
                            default:
                                getViewState().onFailure(new LoadLikeOrdersView.Error(LoadLikeOrdersView.ErrorType.BAD_LOGIC));
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        disableFlag(KEY_LOAD);
                        error.printStackTrace();
                        getViewState().onFailure(new LoadLikeOrdersView.Error(LoadLikeOrdersView.ErrorType.SMT_WENT_WRONG, error));
                    }
                }));
    }
}
