/*
 * Loads the user's points data through RxClient and passes it, or an ErrorInfo with a category and
 * a cause, to the view state. A KEY_LOAD flag blocks a second load while one is running.
 */
package normeto.plus.mvp.presenters;

import com.prinevo.neutrinosdk.server.workers.common.points.GetUserPointsDataResult;

import normeto.plus.RxClient;
import normeto.plus.mvp.RxMvpPresenter;
import normeto.plus.mvp.views.LoadUserPointsView;

import rx.SingleSubscriber;

public class LoadUserPointsPresenter extends RxMvpPresenter<LoadUserPointsView> {
    /**
     * CustomMvpStoreManager registers this presenter under this constant, so changing it also
     * changes the tag that manager removes.
     */
    public static final String TAG = "UpdateUserPointsPresenter";

    private static final String KEY_LOAD = "load";

    public void load() {
        if (getFlag(KEY_LOAD)) return; else enableFlag(KEY_LOAD);
        unsubscribe(KEY_LOAD);
        getViewState().onStartLoadUserPointsData();
        attachSubscription(
                RxClient.INSTANCE.loadUserPointsAsync()
                .subscribe(new SingleSubscriber<GetUserPointsDataResult>() {
                    @Override
                    public void onSuccess(GetUserPointsDataResult value) {
                        // Clearing the flag first means a failed load can be retried from within
                        // the view's failure callback.
                        disableFlag(KEY_LOAD);
                        switch (value) {
                            case OK:
                                getViewState().onSuccessLoad(value.getUserPointsData());
                                break;
                            case IO_EXCEPTION:
                                getViewState().onFailureLoad(new LoadUserPointsView.ErrorInfo(LoadUserPointsView.Error.CONNECTION_ERROR, value.getThrowable()));
                                break;
                            case BACKEND_EXCEPTION:
                                getViewState().onFailureLoad(new LoadUserPointsView.ErrorInfo(LoadUserPointsView.Error.BACKEND_ERROR, value.getThrowable()));
                                break;
                            default:
                                // An unlisted result is wrapped in an IllegalStateException whose
                                // message is the result's toString(); errors thrown by the Single
                                // keep their own throwable.
                                getViewState().onFailureLoad(new LoadUserPointsView.ErrorInfo(LoadUserPointsView.Error.SMT_WENT_WRONG, new IllegalStateException(value.toString())));
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        disableFlag(KEY_LOAD);
                        error.printStackTrace();
                        getViewState().onFailureLoad(new LoadUserPointsView.ErrorInfo(LoadUserPointsView.Error.SMT_WENT_WRONG, error));
                    }
                }));
    }
}
