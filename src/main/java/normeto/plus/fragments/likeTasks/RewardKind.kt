/*
 * Lists the two reward kinds that RewardInfo.kind selects between.
 */
package normeto.plus.fragments.likeTasks

enum class RewardKind {
    CRYSTALS, ENERGY,
}
