/*
 * Runs two kinds of like-order deletion against the server through RxClient and reports progress
 * and outcome to the view state. deleteComplete clears all complete orders for an order ID. delete
 * either deletes one complete order or cancels an unfinished one, choosing the call by
 * order.isComplete(). Each operation is guarded by a string flag: it is set before the request and
 * cleared first in every callback, and a call made while it is set returns at once. Server result
 * enums are mapped onto the view's own error enums, and any unlisted value is treated as a generic
 * failure.
 */
package normeto.plus.mvp.presenters;

import com.prinevo.neutrinosdk.server.workers.likes.cancelOrder.CancelLikeOrderResult;
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder;
import com.prinevo.neutrinosdk.server.workers.likes.deleteCompleteOrder.DeleteCompleteLikeOrderResult;

import normeto.plus.RxClient;
import normeto.plus.mvp.RxMvpPresenter;
import normeto.plus.mvp.views.DeleteLikeOrderView;

import rx.SingleSubscriber;

public class DeleteLikeOrderPresenter extends RxMvpPresenter<DeleteLikeOrderView> {
    public static final String TAG = "DeleteLikeOrderPresenter";

    public void deleteComplete(final int orderID) {
        // Returning early while the flag is set means a second request during a running one is
        // ignored rather than queued; both callbacks must clear the flag or this action stays
        // blocked.
        if (getFlag("delete_complete_orders")) return; else enableFlag("delete_complete_orders");
        unsubscribe("delete_complete_orders");
        // Start is posted before the request is subscribed, so on the view state it always comes
        // before the outcome and the finish call.
        getViewState().onStartDeleteAllCompleteOrders();
        attachSubscription(
        "delete_complete_orders",
        RxClient.INSTANCE.deleteAllCompleteOrdersAsync(orderID)
                .subscribe(new SingleSubscriber<DeleteCompleteLikeOrderResult>() {
                    @Override
                    public void onSuccess(DeleteCompleteLikeOrderResult value) {
                        // The flag is cleared before any view call, so a view reacting to the
                        // result can start another deletion right away.
                        disableFlag("delete_complete_orders");
                        // For example, a BACKEND_EXCEPTION result becomes
                        // onFailureDeleteAllCompleteOrders(BACKEND_ERROR) followed by
                        // onFinishDeleteAllCompleteOrders; any result not listed falls to
                        // SMT_WENT_WRONG.
                        switch (value) {
                            case OK:
                                getViewState().onCompleteOrdersDeleted();
                                break;
                            case IO_EXCEPTION:
                                getViewState().onFailureDeleteAllCompleteOrders(DeleteLikeOrderView.DeleteAllCompleteOrdersError.CONNECTION_ERROR);
                                break;
                            case BACKEND_EXCEPTION:
                                getViewState().onFailureDeleteAllCompleteOrders(DeleteLikeOrderView.DeleteAllCompleteOrdersError.BACKEND_ERROR);
                                break;
                            default:
                                getViewState().onFailureDeleteAllCompleteOrders(DeleteLikeOrderView.DeleteAllCompleteOrdersError.SMT_WENT_WRONG);
                        }
                        getViewState().onFinishDeleteAllCompleteOrders();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Errors raised by the Single itself, as opposed to result values, are all
                        // reported as SMT_WENT_WRONG.
                        disableFlag("delete_complete_orders");
                        error.printStackTrace();
                        getViewState().onFinishDeleteAllCompleteOrders();
                        getViewState().onFailureDeleteAllCompleteOrders(DeleteLikeOrderView.DeleteAllCompleteOrdersError.SMT_WENT_WRONG);
                    }
                }));

    }

    /**
     * The same order object is passed to every view callback, so the view can match each result to
     * the order it started with.
     */
    public void delete(final LikeOrder order) {
        if (getFlag("delete_")) return; else enableFlag("delete_");
        unsubscribe("delete_");
        getViewState().onStartDeleteLikeOrder(order);

        // Complete orders are deleted and other orders are cancelled, and each uses its own server
        // call and result enum.
        if (order.isComplete())
            attachSubscription(RxClient.INSTANCE.deleteCompleteLikeOrderAsync(order)
                    .subscribe(new SingleSubscriber<DeleteCompleteLikeOrderResult>() {
                        @Override
                        public void onSuccess(DeleteCompleteLikeOrderResult value) {
                            // Cleared before reporting, so the view can issue the next delete from
                            // its callback; both branches share the "delete_" flag, so only one
                            // delete or cancel runs at a time.
                            disableFlag("delete_");
                            switch (value) {
                                case OK:
                                    getViewState().onSuccessDeleteLikeOrder(order);
                                    break;
                                case IO_EXCEPTION:
                                    getViewState().onFailureDeleteLikeOrder(order, DeleteLikeOrderView.Error.CONNECTION_ERROR);
                                    break;
                                case BACKEND_EXCEPTION:
                                    getViewState().onFailureDeleteLikeOrder(order, DeleteLikeOrderView.Error.BACKEND_ERROR);
                                    break;
                                default:
                                    getViewState().onFailureDeleteLikeOrder(order, DeleteLikeOrderView.Error.SMT_WENT_WRONG);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            disableFlag("delete_");
                            error.printStackTrace();

                            // This path has no finish call, so the success or failure call alone
                            // ends the operation for the view.
                            getViewState().onFailureDeleteLikeOrder(order, DeleteLikeOrderView.Error.SMT_WENT_WRONG);
                        }
                    }));
        else
            attachSubscription(RxClient.INSTANCE.cancelLikeOrderResultAsync(order)
                    .subscribe(new SingleSubscriber<CancelLikeOrderResult>() {
                        @Override
                        public void onSuccess(CancelLikeOrderResult value) {
                            disableFlag("delete_");
                            switch (value) {
                                case OK:
                                    getViewState().onSuccessDeleteLikeOrder(order);
                                    break;
                                case IO_EXCEPTION:
                                    getViewState().onFailureDeleteLikeOrder(order, DeleteLikeOrderView.Error.CONNECTION_ERROR);
                                    break;
                                case BACKEND_EXCEPTION:
                                    getViewState().onFailureDeleteLikeOrder(order, DeleteLikeOrderView.Error.BACKEND_ERROR);
                                    break;
                                default:
                                    getViewState().onFailureDeleteLikeOrder(order, DeleteLikeOrderView.Error.SMT_WENT_WRONG);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            disableFlag("delete_");
                            error.printStackTrace();

                            getViewState().onFailureDeleteLikeOrder(order, DeleteLikeOrderView.Error.SMT_WENT_WRONG);
                        }
                    }));
    }
}
