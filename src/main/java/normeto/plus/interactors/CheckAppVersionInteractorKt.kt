/*
 * Builds the update screen's Params from the remote release's fields plus this build's app name, a
 * fixed update host, version code 334 and name "3.2.0".
 */
package normeto.plus.interactors

import android.content.Context
import com.cyterix.updsys.Params
import normeto.plus.R

fun Context.makeParams(apkLink: String,
                       forceUpdate: Boolean,
                       apkVersionCode: Int,
                       apkVersionName: String,
                       apkBytes: Long,
                       apkDescription: String): Params {
  // Argument order differs from makeParams': current build values first, then forceUpdate,
  // description, size, remote code and name.
  return UpdSysParams(apkLink, getString(R.string.app_name), "https://updates.example", 334, "3.2.0",
      forceUpdate, apkDescription, apkBytes, apkVersionCode, apkVersionName)
}
