/*
 * Maps a deceivers result to its pack, the type that DeceiversObservable emits.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.data.DeceiversPack
import com.prinevo.neutrinosdk.server.workers.top.getDeceivers.GetDeceiversResult
import rx.functions.Func1

internal object DeceiversPackFunc : Func1<GetDeceiversResult, DeceiversPack> {
	override fun call(t: GetDeceiversResult) =
		t.pack
}
