/*
 * Presenter helpers over loaded PostsPack pages: paging continues according to the last pack
 * alone, and posts are flattened across packs in list order.
 */
package normeto.plus.activities.main.fragments.posts

import com.prinevo.neutrinosdk.site.data.PostsPack
import com.prinevo.neutrinosdk.site.data.UserPost
import normeto.plus.mvp.CustomMvpPresenter

open class AbsMvpPostsPresenter : CustomMvpPresenter<MvpPostsView>() {

    protected fun hasNextPage(packs: List<PostsPack>): Boolean {
        // With no packs loaded there is nothing to continue from, so paging reports no next page.
        if (packs.isEmpty()) return false
        return hasNextPage(packs[packs.size - 1])
    }

    protected fun hasNextPage(pack: PostsPack): Boolean = pack.page.isHasNextPage

    protected fun extractPosts(pages: List<PostsPack>): List<UserPost> {
        val result = arrayListOf<UserPost>()
        for (pack in pages) {
            result.addAll(pack.posts)
        }
        return result
    }

}
