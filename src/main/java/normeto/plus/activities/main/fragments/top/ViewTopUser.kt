/*
 * Pairs a TopUser with its TopUserState as one value for display.
 */
package normeto.plus.activities.main.fragments.top

import normeto.plus.interactors.TopUser
import normeto.plus.interactors.TopUserState

data class ViewTopUser(val data: TopUser, val state: TopUserState)
