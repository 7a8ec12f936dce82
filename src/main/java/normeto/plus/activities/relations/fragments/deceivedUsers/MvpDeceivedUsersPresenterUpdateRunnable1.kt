/*
 * Applies a fetched DeceivedUsersPack to the presenter, matching update's success handler: it
 * clears the update flag, ends the refresh status, resets hasNext, hasData and nextId from the
 * pack, clears completeIds and sends the new list to the view.
 */
package normeto.plus.activities.relations.fragments.deceivedUsers

import com.prinevo.neutrinosdk.server.workers.top.data.DeceivedUsersPack

class MvpDeceivedUsersPresenterUpdateRunnable1(
        private val presenter: MvpDeceivedUsersPresenter,
        private val pack: DeceivedUsersPack
) : Runnable {
    override fun run() {
        // The literal matches the presenter's private UPDATE_KEY_FLAG value.
        presenter.disableFlag("update")
        presenter.viewState.setUpdateStatus(1)

        val users = pack.deceivedUsers
        if (users.isEmpty()) {
            presenter.hasNext = false
            presenter.hasData = false
            presenter.nextId = -1L
        } else {
            presenter.hasNext = pack.isHasNext
            presenter.hasData = true
            presenter.nextId = users.last().relationId
        }
        presenter.completeIds.clear()
        presenter.viewState.setCompleteIds(presenter.copy(presenter.completeIds))
        presenter.viewState.setHasNext(presenter.hasNext)
        presenter.viewState.setUsers(users)
    }
}
