/*
 * The engine script (see README): server content that the backend replacement serves to the app's
 * script engine (com.quaroria.engine.JsEngine) at /common/js/engine/get. It stands for the script
 * that the real backend hands out. It reads and acts on the site replacement (stubs/servers/
 * SiteServer.kt) and calls the backend replacement, both over the engine's HTTP bridge `http`;
 * `log` is the engine's logger, `env` what the host gives: backendURL (BackendURL.getURL()),
 * userSecureKey, appVersion, engineVersion and the client app property
 * web_view_authentication_links (JSON text), whose startURL names the site.
 *
 * Site functions (JsInstagramClientImpl, through MethodWrapper) answer the SDK's JSON shapes and
 * fail with "<java exception class>: <message>", which MethodWrapper turns back into the exception.
 * API functions (ApiClient) answer {"resultCode", "data"} with the codes of SDKErrors.kt.
 */
var TAG = "engine.js";
var API = { internal: -100, param: -101, auth: -102, notFound: -104, any: -199 };
var SITE = { parse: -200, auth: -201, user: -202, post: -203, action: -204 };
var LOGIC = "com.prinevo.neutrinosdk.site.exceptions.logic.";
var PARSE = "com.prinevo.neutrinosdk.utils.parse.core.ParseException";

function Failure(code, javaName, message, data) {
    this.code = code;
    this.javaName = javaName;
    this.message = message;
    this.data = data;
}

function parse(text) {
    try {
        return JSON.parse(String(text));
    } catch (e) {
        throw new Failure(SITE.parse, PARSE, "not JSON: " + String(text).substring(0, 80));
    }
}

function envJSON(key) {
    var value = env.get(key);
    if (value == null) throw new Failure(API.internal, "java.io.IOException", "no " + key);
    return parse(value);
}

function siteURL() {
    return /^(https?:\/\/[^\/]+)/.exec(envJSON("web_view_authentication_links").startURL)[1];
}

// A user name from a short link, a user URL or "@name"
function userName(link) {
    var parts = String(link).replace(/\/+$/, "").split("/");
    return parts[parts.length - 1].replace(/^@/, "");
}

// One site request; notFound is the Failure for a 404
function site(method, path, params, notFound) {
    var url = siteURL() + path;
    var res = method == "GET" ? http.get(url, params || {}, {}, false) : http.post(url, params || {}, {}, null);
    if (res.statusCode == 401) throw new Failure(SITE.auth, LOGIC + "NotAuthenticatedException", "not signed in on the site");
    if (res.statusCode == 404 && notFound) throw notFound;
    if (res.statusCode == 403) return { forbidden: true };
    if (res.statusCode != 200) throw new Failure(SITE.action, "java.io.IOException", method + " " + path + ": HTTP " + res.statusCode);
    return parse(res.text);
}

function noUser(name) {
    return new Failure(SITE.user, LOGIC + "NoSuchUserException", name);
}

function noPost(code) {
    return new Failure(SITE.post, LOGIC + "NoSuchPostException", code);
}

function siteUser(name) {
    return site("GET", "/api/users/" + encodeURIComponent(name), null, noUser(name));
}

function toPost(p) {
    return {
        likes: p.likes, comments: p.comments, date: p.taken_at, ownerId: p.owner.id, isVideo: p.video, id: p.id,
        postLink: { userName: p.owner.username, code: p.code }, displayURL: p.media_url,
        videoURL: p.video ? p.media_url : "", isLikedByViewer: p.liked_by_viewer, isSavedByViewer: false,
        externalPostURL: p.page_url
    };
}

function postsPack(name, cursor) {
    var params = cursor ? { after: String(cursor) } : {};
    var page = site("GET", "/api/users/" + encodeURIComponent(name) + "/posts", params, noUser(name));
    if (page.forbidden) return { posts: [], page: { hasNextPage: false, endCursor: "" } };
    var posts = page.items.map(function (p) { return { post: toPost(p), thumbnailURL: p.media_url }; });
    return { posts: posts, page: { hasNextPage: page.more, endCursor: page.next_cursor || "" } };
}

function toUserData(u) {
    return {
        id: u.id, name: u.username, shortLink: u.username, avatarURL: u.avatar,
        countersData: { followers: u.followers, following: u.following, posts: u.posts },
        firstPostsPack: postsPack(u.username, null),
        profileState: {
            hasRequestedViewer: false, isFollowedByViewer: u.viewer_follows, followsViewer: u.follows_viewer,
            hasBlockedViewer: false, isVerified: u.verified, blockedByViewer: false, isPrivate: u["private"]
        }
    };
}

// Site calls: a Failure leaves as "<java class>: <message>" for MethodWrapper
function siteCall(body) {
    try {
        return body();
    } catch (e) {
        if (e instanceof Failure) throw e.javaName + ": " + e.message;
        throw e;
    }
}

function getOwnerData() {
    return siteCall(function () { return toUserData(site("GET", "/api/me")); });
}

function getUserData(shortLink) {
    return siteCall(function () { return toUserData(siteUser(userName(shortLink))); });
}

function getUserPosts(shortLink, cursor) {
    return siteCall(function () { return postsPack(userName(shortLink), cursor); });
}

function getPost(postUserName, code) {
    return siteCall(function () {
        var post = site("GET", "/api/posts/" + encodeURIComponent(code), null, noPost(code));
        if (post.owner.username != postUserName) throw noPost(code);
        return toPost(post);
    });
}

function changeFollow(shortLink, action) {
    var name = userName(shortLink);
    var answer = site("POST", "/api/users/" + encodeURIComponent(name) + "/" + action, null, noUser(name));
    log.i(TAG, action + " " + name + ": " + (answer.forbidden ? "private" : answer.changed));
    return answer;
}

// {"result": OK | ALREADY_FOLLOWING | USER_PAGE_IS_PRIVATE | NOT_AUTHENTICATED, "userData"}
function followUser(shortLink) {
    return siteCall(function () {
        try {
            var answer = changeFollow(shortLink, "follow");
        } catch (e) {
            if (e instanceof Failure && e.code == SITE.auth) return { result: "NOT_AUTHENTICATED" };
            throw e;
        }
        if (answer.forbidden) return { result: "USER_PAGE_IS_PRIVATE" };
        return { result: answer.changed ? "OK" : "ALREADY_FOLLOWING", userData: toUserData(answer.user) };
    });
}

// {"result": OK | ALREADY_NOT_FOLLOWING | INVALID_PROFILE}
function unfollowUser(shortLink) {
    return siteCall(function () {
        try {
            var answer = changeFollow(shortLink, "unfollow");
        } catch (e) {
            if (e instanceof Failure && e.code == SITE.user) return { result: "INVALID_PROFILE" };
            throw e;
        }
        return { result: answer.changed ? "OK" : "ALREADY_NOT_FOLLOWING" };
    });
}

// {"followsViewer", "userData"}: does this user follow the signed-in user
function isFollowingMe(shortLink) {
    return siteCall(function () {
        var user = siteUser(userName(shortLink));
        return { followsViewer: user.follows_viewer, userData: toUserData(user) };
    });
}

// Backend calls, in the backend's wire format: a form field requestData holding one JSON object
function backend(route, data, withoutSession) {
    var request = data || {};
    request.appVersion = env.get("appVersion");
    request.engineVersion = env.get("engineVersion");
    var key = env.get("userSecureKey");
    if (key == null && !withoutSession) throw new Failure(API.auth, null, "no session");
    if (key != null) request.userSecureKey = key;
    var res = http.post(env.get("backendURL") + route, { requestData: JSON.stringify(request) }, {}, null);
    if (res.statusCode == 404) throw new Failure(API.notFound, null, route + ": not found");
    var answer = parse(res.text);
    if (answer.errorMessage) throw new Failure(API.internal, null, route + ": " + answer.errorMessage);
    return answer;
}

// The answer when its resultCode is 0 (OK), else API_ERRORS_ANY with the backend's code
function ok(answer) {
    if (answer.resultCode != 0) throw new Failure(API.any, null, "backend result " + answer.resultCode, { backendResultCode: answer.resultCode });
    return answer;
}

function userPoints() {
    var points = ok(backend("/common/points/get")).userPointsData;
    return { crystals: points.likePoints, energy: Math.floor(points.energy), converted: points.converted };
}

// API calls: {"resultCode": 0, "data"} or {"resultCode": <SDKErrors code>, "data": {"message", ...}}
function api(body) {
    try {
        return { resultCode: 0, data: body() };
    } catch (e) {
        if (!(e instanceof Failure)) throw e;
        log.i(TAG, "failure " + e.code + ": " + e.message);
        var data = e.data || {};
        data.message = e.message;
        return { resultCode: e.code, data: data };
    }
}

function createLikesOrder(postCode, likes) {
    return api(function () {
        if (!postCode || !(Number(likes) > 0)) throw new Failure(API.param, null, "postCode and likes > 0 needed");
        var me = site("GET", "/api/me");
        var post = site("GET", "/api/posts/" + encodeURIComponent(postCode), null, noPost(postCode));
        if (post.owner.id != me.id) throw new Failure(SITE.post, null, "not an own post: " + postCode);
        var likeBid = { needLikes: Number(likes), postLink: { userName: me.username, code: post.code } };
        ok(backend("/likes/orders/create", { createLikeOrderParam: { likeBid: likeBid } }));
        var orders = ok(backend("/likes/orders/get", { likeOrderCriteria: { offset: 0 } }));
        return { likeOrders: orders.likeOrders, userPoints: userPoints() };
    });
}

// A task to like another user's post by hand; resultCode 2 carries the limit message instead
function prepareManualLikeTask() {
    return api(function () {
        var answer = backend("/earnings/likes/manual/task/prepare", {});
        if (answer.resultCode == 1) throw new Failure(2, null, "limit", answer.task);
        var task = ok(answer).task;
        if (task.postLink) {
            var code = task.postLink.code;
            task.loadedPost = toPost(site("GET", "/api/posts/" + encodeURIComponent(code), null, noPost(code)));
        }
        return task;
    });
}

// taskJson: the answer of prepareManualLikeTask (or its data); rewardType: crystals | karma
function confirmManualLikeTask(taskJson, rewardType) {
    return api(function () {
        var answer = parse(taskJson);
        var task = answer.data || answer;
        if (!task.postLink || (rewardType != "crystals" && rewardType != "karma")) throw new Failure(API.param, null, "task and reward type needed");
        var code = task.postLink.code;
        var post = site("GET", "/api/posts/" + encodeURIComponent(code), null, noPost(code));
        if (!post.liked_by_viewer) throw new Failure(SITE.action, null, "post not liked: " + code);
        var confirmed = backend("/earnings/likes/manual/task/confirm", { taskId: task.id, postLink: task.postLink, rewardType: String(rewardType) });
        return { resultCode: confirmed.resultCode, reward: confirmed.reward, userPoints: userPoints() };
    });
}

function sendCrystals(userURL, amount) {
    return api(function () {
        if (!(Number(amount) > 0)) throw new Failure(API.param, null, "amount > 0 needed");
        var name = userName(userURL);
        siteUser(name);
        ok(backend("/common/points/transfer", { userURL: name, amount: Number(amount) }));
        return { userPoints: userPoints() };
    });
}

function getClientLocalizedMessagesByCurrentLanguage() {
    return api(function () {
        var language = String(java.util.Locale.getDefault().getLanguage());
        return ok(backend("/common/localized/messages/get", { userLanguage: language }, true)).localizedStrings;
    });
}

// The top list with each user's follow state on the site
function getTop() {
    return api(function () {
        var users = ok(backend("/top/get/users", {})).topUsers;
        users.forEach(function (u) {
            var user = siteUser(userName(u.userShortLink));
            u.userURL = siteURL() + "/" + user.username + "/";
            u.isFollowedOnSite = user.viewer_follows;
        });
        return { topUsers: users, prices: ok(backend("/top/prices/get", {})).pack.prices, userPoints: userPoints() };
    });
}

function enterTop(priceId) {
    return api(function () {
        ok(backend("/top/buy", { buyPlaceInTopParam: { priceId: Number(priceId) } }));
        return { userPoints: userPoints() };
    });
}

// Follows a top user on the site, then has the backend confirm the follow
function followTopUser(targetUserId, shortLink) {
    return api(function () {
        var answer = changeFollow(shortLink, "follow");
        if (answer.forbidden) throw new Failure(SITE.action, null, "private: " + shortLink);
        ok(backend("/earnings/followers/top/confirm/follow", { userId: Number(targetUserId) }));
        return { userPoints: userPoints() };
    });
}

function ping() {
    return api(function () {
        return { userTopState: ok(backend("/top/check/state", {})).userTopState, userPoints: userPoints() };
    });
}

// executeFunction: {"resultData": {"link"}}, pages of the backend's payment stand-in;
// details: the pack's JSON text {"productId", "userId"} from the backend
function buildShopLink(details) {
    var pack = parse(details);
    return { resultData: { link: env.get("backendURL") + "/purchases/web/shop?productId=" + encodeURIComponent(pack.productId) + "&userId=" + encodeURIComponent(pack.userId) } };
}

function buildFortumoLink(userId) {
    return { resultData: { link: env.get("backendURL") + "/purchases/web/sms?userId=" + encodeURIComponent(userId) } };
}
