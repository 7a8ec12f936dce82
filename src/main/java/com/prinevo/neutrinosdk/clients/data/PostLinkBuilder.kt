package com.prinevo.neutrinosdk.clients.data

/**
 * Step-by-step PostLink construction for Java callers.
 */
class PostLinkBuilder {
    private var userName: String = ""
    private var code: String = ""

    fun setUserName(userName: String) = apply { this.userName = userName }

    fun setCode(code: String) = apply { this.code = code }

    fun createPostLink() = PostLink(userName, code)
}
