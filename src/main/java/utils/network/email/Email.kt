/*
 * Immutable value holding an email's address, subject, body and dialog title.
 */
package utils.network.email

data class Email(
        val email: String,
        val topic: String,
        val message: String,
        val dialogTitle: String
)
