/*
 * Adds a + operator and a String conversion that both delegate to SecuredString's companion.
 */
package com.quaroria

operator fun SecuredString.plus(other: SecuredString): SecuredString {
    return SecuredString.plus(this, other)
}

fun String.secure(): SecuredString {
    return SecuredString.from(this)
}
