/*
 * Fluent builder that collects the four Email fields through chained setters, each returning this
 * same builder, then assembles an Email.
 */
package utils.network.email

class EmailBuilder {

    private var email: String? = null
    private var topic: String? = null
    private var message: String? = null
    private var dialogTitle: String? = null


    fun setEmailAddress(email: String): EmailBuilder {
        this.email = email
        return this
    }

    fun setTopic(topic: String): EmailBuilder {
        this.topic = topic
        return this
    }

    fun setMessage(message: String): EmailBuilder {
        this.message = message
        return this
    }

    fun setDialogTitle(dialogTitle: String): EmailBuilder {
        this.dialogTitle = dialogTitle
        return this
    }

    /**
     * Every setter must run before build, since any field still null makes its !! throw
     * NullPointerException.
     */
    fun build(): Email = Email(email!!, topic!!, message!!, dialogTitle!!)


}
