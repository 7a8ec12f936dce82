/*
 * Holds a reward's kind and amounts; DEFAULT marks both amounts unset with NO_VALUE.
 */
package normeto.plus.fragments.likeTasks

data class RewardInfo(
    val kind: RewardKind,
    val crystals: Int,
    val energy: Int,
) {
    companion object {
        const val NO_VALUE = -1

        val DEFAULT = RewardInfo(kind = RewardKind.CRYSTALS, crystals = NO_VALUE, energy = NO_VALUE)
    }
}
