package com.prinevo.neutrinosdk.server.workers.earnings.followers.data

import com.prinevo.neutrinosdk.site.data.UserData

/**
 * Whether a suspect still follows the owner on the site; the site's data of the suspect rides along
 * once it has been looked up.
 */
enum class FollowerStatus {
    FOLLOWING, NOT_FOLLOWING, NO_SUCH_USER, UNKNOWN;

    var userData: UserData? = null
}
