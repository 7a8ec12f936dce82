/*
 * Declares the type whose class keys the user scope in Koin.
 */
package normeto.plus.rebirth.di

object UserScope {

    const val name = "user_scope"

}
