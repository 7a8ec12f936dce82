package utils.network

import android.content.Context
import android.content.Intent
import android.net.Uri
import normeto.plus.storage.ClientAppProperties

object NetworkUtils {
    /**
     * Opens the link in whatever app the phone has for it (a browser for a web page).
     */
    fun openActionViewActivity(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Opens the user's profile page on the site, whose address comes from the server's client app
     * properties (the sign-in links).
     */
    fun openInstagramUserProfile(context: Context, shortLink: String) {
        val site = Uri.parse(ClientAppProperties.webViewAuthenticationLinks.START_URL)
        openActionViewActivity(context, "${site.scheme}://${site.encodedAuthority}/$shortLink/")
    }
}
