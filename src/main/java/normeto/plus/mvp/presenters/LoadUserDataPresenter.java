/*
 * Loads the owner's account data through RxClient and reports it to the view state. Every failure
 * is wrapped in an ErrorInfo that holds a category and a throwable. A KEY_LOAD flag prevents
 * overlapping loads: it is set before the request and cleared first in each callback.
 */
package normeto.plus.mvp.presenters;

import com.prinevo.neutrinosdk.clients.result.UpdateOwnerDataResult;

import normeto.plus.RxClient;
import normeto.plus.mvp.RxMvpPresenter;
import normeto.plus.mvp.views.LoadUserDataView;

import rx.SingleSubscriber;

public class LoadUserDataPresenter extends RxMvpPresenter<LoadUserDataView> {
    public static final String TAG = "LoadUserDataPresenter";

    private static final String KEY_LOAD = "load";

    public void load() {
        if (getFlag(KEY_LOAD)) return; else enableFlag(KEY_LOAD);
        unsubscribe(KEY_LOAD);
        getViewState().onStartLoadOwnerData();
        attachSubscription(
                RxClient.INSTANCE.loadOwnerDataAsync(false)
                .subscribe(new SingleSubscriber<UpdateOwnerDataResult>() {
                    @Override
                    public void onSuccess(UpdateOwnerDataResult value) {
                        // Clearing the flag before reporting lets the view start a retry from
                        // inside its failure callback.
                        disableFlag(KEY_LOAD);
                        switch (value) {
                            case OK:
                                getViewState().onSuccessLoadOwnerData(value.getOwnerData());
                                break;
                            case IO_EXCEPTION:
                                getViewState().onFailureLoadOwnerData(new LoadUserDataView.ErrorInfo(LoadUserDataView.Error.CONNECTION_ERROR, value.getThrowable()));
                                break;
                            // This result set has no BACKEND_EXCEPTION case; instead, a missing
                            // user and a parse failure each get their own category.
                            case NO_SUCH_USER_EXCEPTION:
                                getViewState().onFailureLoadOwnerData(new LoadUserDataView.ErrorInfo(LoadUserDataView.Error.NO_SUCH_USER_ERROR, value.getThrowable()));
                                break;
                            case PARSE_EXCEPTION:
                                getViewState().onFailureLoadOwnerData(new LoadUserDataView.ErrorInfo(LoadUserDataView.Error.PARSE_ERROR, value.getThrowable()));
                                break;
                            default:
                                // An unlisted result still carries a throwable: an
                                // IllegalStateException whose message is the result's toString(),
                                // so the view never receives a null cause.
                                getViewState().onFailureLoadOwnerData(new LoadUserDataView.ErrorInfo(LoadUserDataView.Error.SMT_WENT_WRONG, new IllegalStateException(value.toString())));
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        disableFlag(KEY_LOAD);
                        error.printStackTrace();
                        getViewState().onFailureLoadOwnerData(new LoadUserDataView.ErrorInfo(LoadUserDataView.Error.SMT_WENT_WRONG, error));
                    }
                }));
    }
}
