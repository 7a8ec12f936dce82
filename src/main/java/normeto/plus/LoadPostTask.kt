/*
 * Keeps a post link and passes it to Client.loadPostData on each invoke, so repeated invokes
 * repeat the request.
 */
package normeto.plus

import com.prinevo.neutrinosdk.clients.data.PostLink
import com.prinevo.neutrinosdk.clients.result.GetPostDataResult

import normeto.plus.backendWrapper.Client

internal class LoadPostTask constructor(private val link: PostLink) : () -> GetPostDataResult {

    override fun invoke(): GetPostDataResult {
        return Client.loadPostData(link)
    }
}
