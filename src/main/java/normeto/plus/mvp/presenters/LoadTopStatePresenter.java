/*
 * Requests the user's top state asynchronously and reports progress and outcome through the view
 * state. load sets a flag under the load key, so a second call while a request is pending returns
 * at once. It then drops any earlier subscription under that key, signals the start, and
 * subscribes. Both the success and error callbacks clear the flag before reporting, so a later
 * load can run again.
 */
package normeto.plus.mvp.presenters;

import com.prinevo.neutrinosdk.server.workers.top.checkState.CheckTopUserStateResult;

import normeto.plus.RxClient;
import normeto.plus.mvp.RxMvpPresenter;
import normeto.plus.mvp.views.LoadTopStateView;

import rx.SingleSubscriber;

public class LoadTopStatePresenter extends RxMvpPresenter<LoadTopStateView> {
    public static final String TAG = "LoadTopStatePresenter";
    private static final String KEY_LOAD = "load";

    public void load(){

        if (getFlag(KEY_LOAD))
            return;


        enableFlag(KEY_LOAD);

        unsubscribe(KEY_LOAD);

        getViewState().onStartLoadTopState();

        attachSubscription(RxClient.INSTANCE
                .loadTopStateAsync()
                .subscribe(new SingleSubscriber<CheckTopUserStateResult>() {
                    @Override
                    public void onSuccess(CheckTopUserStateResult result) {
                        disableFlag(KEY_LOAD);
                        // Each result maps to exactly one view call: OK passes the user top state
                        // on, I/O and backend failures map to their matching error codes, and any
                        // other value maps to the generic error.
                        switch (result){
                            case OK:
                                getViewState().onSuccess(result.getUserTopState());
                                break;
                            case IO_EXCEPTION:
                                getViewState().onFailure(LoadTopStateView.Error.CONNECTION_ERROR);
                                break;
                            case BACKEND_EXCEPTION:
                                getViewState().onFailure(LoadTopStateView.Error.BACKEND_ERROR);
                                break;
                            default:
                                getViewState().onFailure(LoadTopStateView.Error.SMT_WENT_WRONG);
                        }
                    }
                    @Override
                    public void onError(Throwable error) {
                        disableFlag(KEY_LOAD);
                        error.printStackTrace();
                        getViewState().onFailure(LoadTopStateView.Error.SMT_WENT_WRONG);
                    }
                }));
    }


}
