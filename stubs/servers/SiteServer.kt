/*
 * Stand-in for the real Instagram-like site (see README): a small working replacement on 127.0.0.1,
 * the site that the engine script (stubs/servers/engine.js) reads and acts on over the engine's HTTP
 * bridge. Users, posts, follows, likes and sessions live in memory; every answer is computed from
 * them. The login page is a plain stand-in: a user name signs in, a session cookie is set and the
 * browser goes to the finish URL. Start: SiteServer.start(port) (0 = any free port), seeded with a
 * few users and posts; the backend replacement hands startURL/finishURL to the app through the
 * client app property web_view_authentication_links.
 *   GET  /accounts/login/?next=<url>   the login form;  POST /accounts/login/ (username, next)
 *   GET  /accounts/done/               the finish page
 *   GET  /api/me                       the signed-in user
 *   GET  /api/users/<name>             a user, seen by the signed-in user
 *   GET  /api/users/<name>/posts?after=<cursor>&first=<n>   a page of posts, newest first
 *   POST /api/users/<name>/follow, /unfollow
 *   GET  /api/posts/<code>             a post;  POST /api/posts/<code>/like, /unlike
 *   GET  /p/<code>/                    a post's page (a form to like it)
 * Errors: 401 without a session, 404 for a missing user or post, 403 for a private user's posts.
 */
package stubs.servers

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject

class SiteServer private constructor(private val server: HttpServer) {

    class User(val id: Long, val name: String, val isPrivate: Boolean, val isVerified: Boolean)

    class Post(val id: Long, val code: String, val owner: User, val date: Long, val isVideo: Boolean, val comments: Int) {
        val likes = mutableSetOf<Long>()
    }

    private val users = LinkedHashMap<String, User>()
    private val posts = ArrayList<Post>()
    private val follows = mutableSetOf<Pair<Long, Long>>()
    private val sessions = HashMap<String, User>()
    private var nextId = 1L

    val url = "http://127.0.0.1:${server.address.port}"
    val startURL = "$url/accounts/login/?next=/accounts/done/"
    val finishURL = "$url/accounts/done/"

    @Synchronized
    fun addUser(name: String, isPrivate: Boolean = false, isVerified: Boolean = false): User =
            User(nextId++, name, isPrivate, isVerified).also { users[name] = it }

    @Synchronized
    fun addPost(owner: String, isVideo: Boolean = false, comments: Int = 0, date: Long = System.currentTimeMillis() / 1000): Post {
        val id = nextId++
        return Post(id, "P" + id.toString(36).toUpperCase(), users.getValue(owner), date, isVideo, comments).also { posts.add(0, it) }
    }

    @Synchronized
    fun follow(follower: String, followee: String) {
        follows.add(users.getValue(follower).id to users.getValue(followee).id)
    }

    fun stop() = server.stop(0)

    private fun follows(a: User, b: User) = (a.id to b.id) in follows

    private fun postsOf(user: User) = posts.filter { it.owner == user }

    private fun userJSON(user: User, viewer: User) = JSONObject().also {
        it["id"] = user.id
        it["username"] = user.name
        it["avatar"] = "$url/media/avatar/${user.name}.png"
        it["private"] = user.isPrivate
        it["verified"] = user.isVerified
        it["followers"] = follows.count { f -> f.second == user.id }
        it["following"] = follows.count { f -> f.first == user.id }
        it["posts"] = postsOf(user).size
        it["viewer_follows"] = follows(viewer, user)
        it["follows_viewer"] = follows(user, viewer)
    }

    private fun postJSON(post: Post, viewer: User) = JSONObject().also {
        it["id"] = post.id
        it["code"] = post.code
        it["owner"] = JSONObject(mapOf("id" to post.owner.id, "username" to post.owner.name))
        it["taken_at"] = post.date
        it["video"] = post.isVideo
        it["media_url"] = "$url/media/${post.code}.jpg"
        it["likes"] = post.likes.size
        it["comments"] = post.comments
        it["liked_by_viewer"] = viewer.id in post.likes
        it["page_url"] = "$url/p/${post.code}/"
    }

    private class Answer(val status: Int, val body: String, val type: String = "application/json", val headers: Map<String, String> = emptyMap())

    private fun json(status: Int, body: Any) = Answer(status, if (body is JSONObject) body.toJSONString() else JSONObject(mapOf("error" to body)).toJSONString())

    @Synchronized
    private fun answer(method: String, path: String, query: Map<String, String>, viewer: User?): Answer {
        if (path == "/accounts/login/") {
            if (method == "POST") {
                val user = users[query["username"]] ?: return loginForm(query["next"] ?: "/", "No such user")
                val token = UUID.randomUUID().toString()
                sessions[token] = user
                return Answer(302, "", "text/html", mapOf("Set-Cookie" to "sessionid=$token; Path=/", "Location" to (query["next"] ?: "/")))
            }
            return loginForm(query["next"] ?: "/", "")
        }
        if (viewer == null) return if (path.startsWith("/api/")) json(401, "not authenticated") else loginForm(path, "")
        if (path == "/accounts/done/") return Answer(200, "<html><body><p>Signed in as ${viewer.name}</p></body></html>", "text/html")
        val parts = path.trim('/').split('/')
        if (parts[0] == "p" && parts.size == 2) {
            val post = posts.firstOrNull { it.code == parts[1] } ?: return Answer(404, "<html><body>No such post</body></html>", "text/html")
            return Answer(200, "<html><body><p>${post.owner.name}: ${post.likes.size} likes</p>" +
                    "<form method=\"post\" action=\"/api/posts/${post.code}/like\"><button>Like</button></form></body></html>", "text/html")
        }
        if (parts[0] != "api") return json(404, "no such page")
        if (parts.size == 2 && parts[1] == "me") return json(200, userJSON(viewer, viewer))
        if (parts.size >= 3 && parts[1] == "users") {
            val user = users[parts[2]] ?: return json(404, "no such user")
            when (if (parts.size == 4) parts[3] else "") {
                "" -> return json(200, userJSON(user, viewer))
                "posts" -> {
                    if (user.isPrivate && user != viewer && !follows(viewer, user)) return json(403, "private")
                    val all = postsOf(user)
                    val from = query["after"]?.let { after -> all.indexOfFirst { it.code == after } + 1 } ?: 0
                    val page = all.drop(from).take(query["first"]?.toInt() ?: 12)
                    return json(200, JSONObject().also {
                        it["items"] = page.mapTo(JSONArray()) { p -> postJSON(p, viewer) }
                        it["next_cursor"] = page.lastOrNull()?.code
                        it["more"] = from + page.size < all.size
                    })
                }
                "follow", "unfollow" -> {
                    if (method != "POST") return json(405, "POST only")
                    if (user == viewer) return json(400, "self")
                    if (parts[3] == "follow" && user.isPrivate && !follows(viewer, user)) return json(403, "private")
                    val edge = viewer.id to user.id
                    val changed = if (parts[3] == "follow") follows.add(edge) else follows.remove(edge)
                    return json(200, JSONObject(mapOf("following" to (edge in follows), "changed" to changed, "user" to userJSON(user, viewer))))
                }
            }
        }
        if (parts.size >= 3 && parts[1] == "posts") {
            val post = posts.firstOrNull { it.code == parts[2] } ?: return json(404, "no such post")
            when (if (parts.size == 4) parts[3] else "") {
                "" -> return json(200, postJSON(post, viewer))
                "like", "unlike" -> {
                    if (method != "POST") return json(405, "POST only")
                    val changed = if (parts[3] == "like") post.likes.add(viewer.id) else post.likes.remove(viewer.id)
                    return json(200, JSONObject(mapOf("liked" to (viewer.id in post.likes), "changed" to changed, "likes" to post.likes.size)))
                }
            }
        }
        return json(404, "no such page")
    }

    private fun loginForm(next: String, error: String) = Answer(200, "<html><body><form method=\"post\" action=\"/accounts/login/\">" +
            "<p>$error</p><input name=\"username\" placeholder=\"User name\"><input type=\"hidden\" name=\"next\" value=\"$next\">" +
            "<button>Log in</button></form></body></html>", "text/html")

    private fun handle(exchange: HttpExchange) {
        val query = parseForm(exchange.requestURI.rawQuery) + parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val viewer = exchange.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }
                .map { it.trim() }.filter { it.startsWith("sessionid=") }
                .mapNotNull { synchronized(this) { sessions[it.removePrefix("sessionid=")] } }.firstOrNull()
        val answer = answer(exchange.requestMethod, exchange.requestURI.path, query, viewer)
        val bytes = answer.body.toByteArray()
        exchange.responseHeaders["Content-Type"] = listOf("${answer.type}; charset=utf-8")
        answer.headers.forEach { (k, v) -> exchange.responseHeaders[k] = listOf(v) }
        exchange.sendResponseHeaders(answer.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parseForm(text: String?): Map<String, String> = text.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    companion object {
        fun start(port: Int): SiteServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val site = SiteServer(http)
            http.createContext("/") { exchange ->
                try {
                    site.handle(exchange)
                } catch (t: Throwable) {
                    exchange.sendResponseHeaders(500, -1)
                    exchange.close()
                }
            }
            http.start()
            site.addUser("alice")
            site.addUser("bob")
            site.addUser("carol", isPrivate = true)
            site.addUser("dave", isVerified = true)
            listOf("alice", "bob", "bob", "carol", "dave", "alice").forEachIndexed { i, owner ->
                site.addPost(owner, isVideo = i == 2, comments = i, date = 1_600_000_000L + i * 86_400L)
            }
            site.follow("bob", "dave")
            return site
        }
    }
}
