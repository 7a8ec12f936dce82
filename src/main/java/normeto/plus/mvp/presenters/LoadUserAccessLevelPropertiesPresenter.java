/*
 * Fetches the user's access level properties through RxClient and passes either the properties or
 * an error category to the view state. A flag under KEY_LOAD blocks a new load while one is
 * running, and both callbacks clear it before anything else.
 */
package normeto.plus.mvp.presenters;

import com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.user.GetUserAccessLevelResult;

import normeto.plus.RxClient;
import normeto.plus.mvp.RxMvpPresenter;
import normeto.plus.mvp.views.LoadUserAccessLevelPropertiesView;

import rx.SingleSubscriber;

public class LoadUserAccessLevelPropertiesPresenter extends RxMvpPresenter<LoadUserAccessLevelPropertiesView> {
    public static final String TAG = "LoadUserAccessLevelPropertiesPresenter";

    private static final String KEY_LOAD = "load";

    /**
     * The steps run in this order: the flag is checked and set, any earlier subscription under the
     * key is dropped, and start is posted before the request is subscribed, so a view sees start
     * before success or failure.
     */
    public void load() {
        if (getFlag(KEY_LOAD)) return; else enableFlag(KEY_LOAD);
        unsubscribe(KEY_LOAD);
        getViewState().onStartLoadUserAccessLevelProperties();
        attachSubscription(
        RxClient.INSTANCE.loadAccessLevelPropertiesAsync()
                .subscribe(new SingleSubscriber<GetUserAccessLevelResult>() {
                    @Override
                    public void onSuccess(GetUserAccessLevelResult value) {
                        disableFlag(KEY_LOAD);
                        switch (value) {
                            case OK:
                                getViewState().onSuccessLoad(value.getUserAccessLevelProperties());
                                break;
                            case IO_EXCEPTION:
                                getViewState().onFailureLoad(LoadUserAccessLevelPropertiesView.Error.CONNECTION_ERROR);
                                break;
                            case BACKEND_EXCEPTION:
                                getViewState().onFailureLoad(LoadUserAccessLevelPropertiesView.Error.BACKEND_ERROR);
                                break;
                            // Unlisted results and any error from the Single both become
                            // SMT_WENT_WRONG, and this presenter passes no throwable to the view
                            // with its errors.
                            default:
                                getViewState().onFailureLoad(LoadUserAccessLevelPropertiesView.Error.SMT_WENT_WRONG);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        disableFlag(KEY_LOAD);
                        error.printStackTrace();
                        getViewState().onFailureLoad(LoadUserAccessLevelPropertiesView.Error.SMT_WENT_WRONG);
                    }
                }));
    }
}
