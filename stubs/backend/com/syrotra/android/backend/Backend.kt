// Stand-in for the app's REST backend (the server behind data/network/ApiService.kt): a localhost
// HTTP server keeping users, sessions, photos, likes, points and purchases in memory.
package com.syrotra.android.backend

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import javax.imageio.ImageIO

class Backend(private val port: Int = 0) {

    class ApiError(val status: Int, val code: Int, message: String) : Exception(message)

    class User(val id: Int) {
        var firebaseUid: String? = null
        var facebookToken: String? = null
        var fcmToken: String? = null
        var gender: Int? = null
        /** Profile fields as the app sends them (name, email, birthday, city, language …). */
        val profile = LinkedHashMap<String, String>()
        /** One path per photo slot, "" for an empty slot. */
        val photos = ArrayList<String>()
        /** JSON array texts, kept as the app reads them. */
        var interests: String? = null
        var questions: String? = null
        var point = 10
        var paymentRemainDays = 0
        var remainDirectMessage = 0
        var petition: Map<String, String>? = null
        val notifications = ArrayList<Map<String, Any>>()
        /** Liked user id -> message sent with the like. */
        val liked = LinkedHashMap<Int, String?>()
        val passed = HashSet<Int>()
        var pointDay = ""
        var pointsToday = 0
        var discover: List<Int>? = null
        val createdAt: String = iso(Date())

        fun isComplete() = gender != null && photos.any { it.isNotEmpty() } &&
            listOf("name", "email", "birthday").all { !profile[it].isNullOrEmpty() }
    }

    private class Part(val bytes: ByteArray, val type: String?)
    private class FileBody(val bytes: ByteArray, val type: String)
    private class Req(val method: String, val path: String, val query: Map<String, String>,
                      val ex: HttpExchange, val body: ByteArray) {
        val contentType = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val form: Map<String, String> by lazy {
            if (contentType.startsWith("application/x-www-form-urlencoded")) parseQuery(String(body)) else emptyMap()
        }
        val json: JsonObject by lazy {
            runCatching { JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject }.getOrNull() ?: JsonObject()
        }
        fun header(name: String): String? = ex.requestHeaders.getFirst(name)
    }

    private val gson = Gson()
    private var server: HttpServer? = null
    lateinit var baseUrl: String
        private set

    val users = LinkedHashMap<Int, User>()
    val sessions = HashMap<String, Int>()
    private val files = HashMap<String, FileBody>()
    private var nextId = 1
    /** Purchase tokens already credited (token -> user id). */
    private val credited = HashMap<String, Int>()
    /** Seeded user who likes every newly created user (so matches and "who likes me" happen). */
    var greeterId = 0
    val reports = ArrayList<JsonObject>()
    val feedbacks = ArrayList<JsonObject>()
    val pushes = ArrayList<JsonObject>()
    var buildNum: Map<String, Any> = mapOf("android" to "14.0.6", "forceUpgrade" to false)
    var promotion: Map<String, String>? = mapOf(
        "startAt" to iso(Date(System.currentTimeMillis() - DAY)),
        "endAt" to iso(Date(System.currentTimeMillis() + 2 * DAY)))

    private val countries = linkedMapOf(
        "VN" to ("Vietnam" to listOf("Ho Chi Minh City", "Hanoi", "Da Nang", "Can Tho")),
        "US" to ("United States" to listOf("New York", "Los Angeles", "Chicago")),
        "JP" to ("Japan" to listOf("Tokyo", "Osaka")))
    private val interestNames = linkedMapOf(
        "travel" to ("Travel" to "Du lịch"), "music" to ("Music" to "Âm nhạc"),
        "movies" to ("Movies" to "Phim ảnh"), "reading" to ("Reading" to "Đọc sách"),
        "cooking" to ("Cooking" to "Nấu ăn"), "sports" to ("Sports" to "Thể thao"),
        "photography" to ("Photography" to "Nhiếp ảnh"), "gaming" to ("Gaming" to "Trò chơi"),
        "coffee" to ("Coffee" to "Cà phê"), "pets" to ("Pets" to "Thú cưng"))
    private val questionTexts = linkedMapOf(
        "1" to ("What is your ideal weekend?" to "Cuối tuần lý tưởng của bạn là gì?"),
        "2" to ("What is your favourite food?" to "Món ăn yêu thích của bạn là gì?"),
        "3" to ("Where would you love to travel?" to "Bạn muốn du lịch ở đâu nhất?"),
        "4" to ("What makes you laugh?" to "Điều gì làm bạn cười?"),
        "5" to ("Morning person or night owl?" to "Bạn thích buổi sáng hay ban đêm?"))
    var packages = listOf(
        pkg(1, 1, "9.99", "9.99", 10, false, "vip_1_month"),
        pkg(2, 3, "7.99", "9.99", 40, true, "vip_3_months"),
        pkg(3, 6, "6.99", "9.99", 100, false, "vip_6_months"))

    init { seed() }

    fun start(): Backend {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        baseUrl = "http://127.0.0.1:${s.address.port}"
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    // ---- helpers for tests ----

    /** Clears every user, session and record and seeds the plain data again. */
    @Synchronized
    fun reset() {
        users.clear(); sessions.clear(); files.clear(); credited.clear()
        reports.clear(); feedbacks.clear(); pushes.clear(); nextId = 1
        seed()
    }

    /** A user with a complete profile and one photo; with [phone] it is the one that phone signs in as. */
    @Synchronized
    fun addUser(name: String, gender: Int, phone: String? = null, city: String = "Ho Chi Minh City"): User {
        val u = newUser()
        u.firebaseUid = phone?.let { firebaseUidOf("phone:$it") } ?: "uid-${u.id}"
        phone?.let { u.profile["phone"] = it }
        u.gender = gender
        u.profile.putAll(mapOf("name" to name, "email" to "${name.lowercase()}${u.id}@mail.example",
            "birthday" to "15-0${1 + u.id % 9}-199${u.id % 10}", "country" to "Vietnam", "city" to city,
            "height" to "${155 + u.id * 3 % 30}", "religion" to "None", "education" to "Bachelor's degree",
            "occupation" to "Designer", "school" to "City University", "sumary" to "Hi, I am $name.",
            "information" to "Someone kind"))
        u.interests = gson.toJson(interestNames.keys.drop(u.id % 4).take(5))
        u.questions = gson.toJson(listOf(mapOf("1" to "Hiking with friends"), mapOf("4" to "Good jokes")))
        u.photos.add(image("u${u.id}-0", Color.getHSBColor(u.id * 0.13f, 0.5f, 0.9f)))
        return u
    }

    @Synchronized
    fun findUser(id: Int): User? = users[id]

    @Synchronized
    fun findUserByFirebaseUid(uid: String): User? = users.values.firstOrNull { it.firebaseUid == uid }

    /** A session token for [user], as a sign-in would return. */
    @Synchronized
    fun sessionFor(user: User): String = UUID.randomUUID().toString().also { sessions[it] = user.id }

    @Synchronized
    fun like(from: User, to: User, message: String? = null) { from.liked[to.id] = message }

    // ---- HTTP ----

    private fun handle(ex: HttpExchange) {
        var status = 200
        val out: Any? = try {
            val body = ex.requestBody.readBytes()
            val req = Req(ex.requestMethod, ex.requestURI.path, parseQuery(ex.requestURI.rawQuery ?: ""), ex, body)
            synchronized(this) { route(req) }
        } catch (e: ApiError) {
            status = e.status
            mapOf("errors" to mapOf("code" to e.code, "message" to e.message))
        } catch (e: Exception) {
            status = 500
            mapOf("errors" to mapOf("code" to 500, "message" to e.toString()))
        }
        val bytes: ByteArray
        if (out is FileBody) {
            ex.responseHeaders.set("Content-Type", out.type)
            bytes = out.bytes
        } else {
            ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            bytes = gson.toJson(out).toByteArray(Charsets.UTF_8)
        }
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(r: Req): Any? {
        val p = r.path
        return when {
            r.method == "GET" && p.startsWith("/files/") -> files[p] ?: throw ApiError(404, 404, "File not found")
            p == "/api/auth/login" -> loginFacebook(r)
            p == "/api/auth/loginbyphone" -> loginPhone(r)
            p == "/api/util/verify-email" -> data(mapOf("result" to EMAIL.matches(r.query["email"] ?: "")))
            p == "/api/util/interests" -> data(interestNames.map { (key, names) ->
                mapOf("key" to key, "value" to inLang(names, r.query["lang"]), "icon" to url(icon(key)))
            })
            p == "/api/util/questions" -> data(questionTexts.map { (key, texts) ->
                mapOf("key" to key, "value" to inLang(texts, r.query["lang"]))
            })
            p == "/api/location/country" -> data(countries.map { (code, c) -> mapOf("name" to c.first, "code" to code) })
            p.startsWith("/api/location/city/") -> data((countries[p.substringAfterLast('/')]?.second
                ?: throw ApiError(404, 404, "Unknown country")).map { mapOf("name" to it) })
            p == "/api/payment/packages" -> mapOf("promotion_info" to promotion, "data" to packages)
            else -> userRoute(r, me(r))
        }
    }

    private fun userRoute(r: Req, u: User): Any? {
        val p = r.path
        return when ("${r.method} $p") {
            "PUT /api/user/update" -> { update(u, r); message("Updated") }
            "PUT /api/user/updateV2" -> { update(u, r); data(userJson(u, true)) }
            "POST /api/user/upload/avatar" -> uploadPhoto(u, r)
            "DELETE /api/user/upload/avatar" -> {
                val slot = r.json.get("location")?.asInt ?: throw ApiError(400, 400, "location is required")
                if (slot in u.photos.indices) u.photos[slot] = ""
                message("Deleted")
            }
            "GET /api/user/discover" -> discover(u, r)
            "GET /api/user/list_who_likes_me" -> whoLikesMe(u, r)
            "POST /api/user/like" -> likeUser(u, r)
            "POST /api/user/dislike" -> {
                val t = target(u, r.json.get("matching_id")?.asInt)
                u.passed.add(t.id)
                message("Passed")
            }
            "POST /api/user/unmatch" -> {
                val t = target(u, r.form["matching_id"]?.toIntOrNull())
                u.liked.remove(t.id); t.liked.remove(u.id); u.passed.add(t.id)
                disableConversation(u.id, t.id); disableConversation(t.id, u.id)
                message("Unmatched")
            }
            "POST /api/user/point/add" -> addPoint(u)
            "POST /api/user/report/user" -> {
                val t = target(u, r.json.get("report_to_user_id")?.asInt)
                reports.add(r.json.deepCopy().also { it.addProperty("from", u.id) })
                t.petition = mapOf("status" to "0", "message" to inLang(
                    "Another user reported your profile. Please follow our community rules." to
                        "Hồ sơ của bạn đã bị người dùng khác báo cáo. Vui lòng tuân thủ quy định cộng đồng.",
                    r.header("lang")))
                data(mapOf("report_to_user_id" to t.id, "message" to inLang(
                    "Thank you, we received your report." to "Cảm ơn, chúng tôi đã nhận được báo cáo của bạn.",
                    r.header("lang"))))
            }
            "POST /api/user/report/change-read-notify" -> { u.petition = null; message("Read") }
            "POST /api/feedback" -> {
                feedbacks.add(r.json.deepCopy().also { it.addProperty("from", u.id) })
                message(inLang("Thank you for your feedback." to "Cảm ơn bạn đã góp ý.", r.header("lang")))
            }
            "POST /api/user/sendNotification" -> { pushes.add(r.json.deepCopy()); message("Sent") }
            "POST /api/payment/verify/transaction" -> verifyPurchase(u, r)
            else -> when {
                r.method == "GET" && p.startsWith("/api/user/profile/") -> {
                    val t = user(p.substringAfterLast('/').toIntOrNull()) ?: throw ApiError(404, 404, "User not found")
                    data(userJson(t, t === u))
                }
                r.method == "GET" && p.startsWith("/api/user/profile_by_ids/") -> data(p.substringAfterLast('/')
                    .split(',').mapNotNull { user(it.trim().toIntOrNull()) }.map { userJson(it, it === u) })
                else -> throw ApiError(404, 404, "No such endpoint: ${r.method} $p")
            }
        }
    }

    // ---- sign-in ----

    private fun loginFacebook(r: Req): Any? {
        val fbToken = r.form["facebook_token"].orEmpty()
        val uid = r.form["firebase_uid"].orEmpty()
        if (fbToken.isBlank()) throw ApiError(401, 401, "Facebook token is required")
        val u = (if (uid.isNotBlank()) findUserByFirebaseUid(uid) else users.values.firstOrNull { it.facebookToken == fbToken })
            ?: newUser().also { it.firebaseUid = uid.ifBlank { "fb-" + fbToken.hashCode() } }
        u.facebookToken = fbToken
        return data(userJson(u, true, sessionFor(u)))
    }

    /**
     * ID tokens of the auth stand-in are "phone:<E.164 number>" or "fb:<access token>"; the Firebase
     * uid is derived from the token as FirebaseUser does.
     */
    private fun loginPhone(r: Req): Any? {
        val idToken = r.form["firebase_token"].orEmpty()
        if (!(idToken.startsWith("phone:+") || idToken.startsWith("fb:")) || idToken.substringAfter(':').isEmpty()) {
            throw ApiError(401, 401, "Invalid Firebase token")
        }
        val uid = firebaseUidOf(idToken)
        val u = findUserByFirebaseUid(uid) ?: newUser().also { it.firebaseUid = uid }
        if (idToken.startsWith("phone:")) u.profile["phone"] = idToken.removePrefix("phone:")
        return data(userJson(u, true, sessionFor(u)))
    }

    private fun me(r: Req): User {
        val token = r.header("Authorization")?.removePrefix("Bearer ")?.trim().orEmpty()
        return user(sessions[token]) ?: throw ApiError(401, 401, "Session expired, please sign in again")
    }

    private fun newUser(): User {
        val u = User(nextId++)
        users[u.id] = u
        users[greeterId]?.let { g -> if (g !== u) g.liked[u.id] = "Hi there! Nice to meet you." }
        return u
    }

    // ---- profile ----

    private fun update(u: User, r: Req) {
        val fields = HashMap<String, JsonElement?>()
        if (r.form.isNotEmpty()) r.form.forEach { (k, v) -> fields[k] = gson.toJsonTree(v) }
        else r.json.entrySet().forEach { (k, v) -> fields[k] = v }
        for ((k, v) in fields) when {
            v == null || v.isJsonNull -> {}
            k == "_interests" || k == "_questions" -> {
                val text = if (v.isJsonArray) v.toString() else v.asString
                if (k == "_interests") u.interests = text else u.questions = text
            }
            k == "gender" -> u.gender = v.asString.toIntOrNull()
            k == "fcm_token" -> u.fcmToken = v.asString
            k in PROFILE_KEYS && v.isJsonPrimitive -> u.profile[k] = v.asString
        }
    }

    private fun uploadPhoto(u: User, r: Req): Any? {
        val boundary = r.contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) throw ApiError(400, 400, "Multipart body expected")
        val parts = HashMap<String, Part>()
        for (chunk in String(r.body, Charsets.ISO_8859_1).split("--$boundary")) {
            val split = chunk.indexOf("\r\n\r\n")
            if (split < 0) continue
            val head = chunk.substring(0, split)
            val name = Regex("(?<!file)name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val type = Regex("(?i)content-type:\\s*([^\\s;]+)").find(head)?.groupValues?.get(1)
            parts[name] = Part(chunk.substring(split + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1), type)
        }
        val image = parts["image"]?.takeIf { it.bytes.isNotEmpty() } ?: throw ApiError(400, 400, "image is required")
        val slot = parts["location"]?.let { String(it.bytes).trim().trim('"').toIntOrNull() }
            ?.takeIf { it in 0..20 } ?: throw ApiError(400, 400, "location is required")
        val path = "/files/u${u.id}-$slot-${UUID.randomUUID().toString().take(8)}"
        files[path] = FileBody(image.bytes, image.type?.takeUnless { it.endsWith("*") } ?: "image/jpeg")
        while (u.photos.size <= slot) u.photos.add("")
        u.photos[slot] = path
        return message("Uploaded")
    }

    private fun userJson(u: User, self: Boolean, token: String? = null): Map<String, Any?> {
        val m = LinkedHashMap<String, Any?>()
        m["id"] = u.id
        m["name"] = u.profile["name"] ?: ""
        u.profile.filterKeys { self || it !in PRIVATE_KEYS }.forEach { (k, v) -> m[k] = v }
        m["gender"] = u.gender
        m["image"] = gson.toJson(u.photos.map { url(it) })
        m["firebase_uid"] = u.firebaseUid
        m["_interests"] = u.interests
        m["_questions"] = u.questions
        if (self) {
            m["token"] = token
            m["point"] = u.point
            m["payment_remain_days"] = u.paymentRemainDays
            m["remain_direct_message"] = u.remainDirectMessage
            m["petition"] = u.petition
            m["notifications"] = u.notifications
            m["created_at"] = u.createdAt
            m["share_link"] = "$baseUrl/invite/${u.id}"
            m["buildNum"] = buildNum
        }
        return m
    }

    // ---- discover and likes ----

    private fun page(list: List<Any?>, r: Req): Pair<Int, List<Any?>> {
        val limit = r.query["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: 10
        val offset = r.query["offset"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        return list.size to list.drop((offset - 1) * limit).take(limit)
    }

    /** The candidate list is fixed when page 1 is asked for, so later pages don't shift as cards are swiped. */
    private fun discover(u: User, r: Req): Any? {
        if (u.discover == null || (r.query["offset"]?.toIntOrNull() ?: 1) <= 1) {
            u.discover = users.values.filter {
                it !== u && it.isComplete() && it.id !in u.liked && it.id !in u.passed
            }.map { it.id }
        }
        // Without VIP the list ends in a payment card (id 0, with a type), which the app shows as an offer.
        val (total, ids) = page(u.discover!! + if (u.paymentRemainDays > 0) emptyList() else listOf(0), r)
        val items = ids.map { users[it as Int]?.let { t ->
            val likedYou = t.liked.containsKey(u.id)
            userJson(t, false) + mapOf("isLiked" to u.liked.containsKey(t.id), "isLikedYou" to likedYou,
                "isConnected" to (likedYou && u.liked.containsKey(t.id)),
                "isBlur" to (likedYou && u.paymentRemainDays <= 0),
                "message" to t.liked[u.id], "isDirected" to false, "confirm_flag" to false)
        } ?: mapOf("id" to 0, "type" to "payment") }
        return mapOf("total_items" to total, "data" to items)
    }

    private fun whoLikesMe(u: User, r: Req): Any? {
        val likers = users.values.filter { it.liked.containsKey(u.id) && it.id !in u.passed }
        val (total, items) = page(likers.map { t ->
            userJson(t, false) + mapOf("message" to t.liked[u.id], "isConnected" to u.liked.containsKey(t.id))
        }, r)
        return mapOf("total_items" to total, "data" to items)
    }

    /** Each like costs one point (remain_like is the points left); a like back is a match. */
    private fun likeUser(u: User, r: Req): Any? {
        val t = target(u, r.json.get("matching_id")?.asInt)
        if (!u.liked.containsKey(t.id)) {
            if (u.point <= 0) throw ApiError(400, 701, "Not enough points to like")
            u.point--
            u.liked[t.id] = r.json.get("message")?.takeUnless { it.isJsonNull }?.asString
            u.passed.remove(t.id)
        }
        val match = t.liked.containsKey(u.id)
        return data(mapOf("message" to if (match) "Matched" else "Liked",
            "user_id" to if (match) t.id.toString() else null, "remain_like" to u.point))
    }

    private fun target(u: User, id: Int?): User {
        val t = user(id) ?: throw ApiError(404, 404, "User not found")
        if (t === u) throw ApiError(400, 400, "Not allowed on yourself")
        return t
    }

    /**
     * The server's part of an unmatch in the Firebase database (here the in-process stand-in): the
     * user's entry of that conversation, where there is one, turns disabled.
     */
    private fun disableConversation(from: Int, to: Int) {
        val entry = FirebaseDatabase.getInstance().reference.child("Users/$from/Conversations/$to")
        entry.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) entry.child("isDisabled").setValue(true)
            }
            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /** At most 3 points a day (UTC). */
    private fun addPoint(u: User): Any? {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = UTC }.format(Date())
        if (u.pointDay != day) { u.pointDay = day; u.pointsToday = 0 }
        if (u.pointsToday >= 3) throw ApiError(400, 700, "You have reached today's point limit")
        u.pointsToday++
        u.point++
        return message("Point added")
    }

    // ---- payment ----

    /**
     * Billing's paid purchases have tokens "paid:<sku>:<uuid>"; the package is granted only for such a
     * token of the package's product, once.
     */
    private fun verifyPurchase(u: User, r: Req): Any? {
        val token = r.json.get("transaction_id")?.asString.orEmpty()
        val pkg = packages.firstOrNull { it["id"] == r.json.get("selected_package_id")?.asInt }
            ?: throw ApiError(404, 404, "Unknown package")
        if (!token.startsWith("paid:") || token.removePrefix("paid:").substringBeforeLast(':', "") != pkg["apple_product_id"]) {
            throw ApiError(402, 402, "The purchase has not been paid")
        }
        when (credited[token]) {
            null -> {
                credited[token] = u.id
                u.paymentRemainDays += (pkg["duration"] as Int) * 30
                u.remainDirectMessage += pkg["limit_direct_message"] as Int
            }
            u.id -> {}
            else -> throw ApiError(409, 409, "The purchase belongs to another account")
        }
        return data(mapOf("success" to true, "message" to "Your VIP package is active"))
    }

    // ---- seed ----

    private fun seed() {
        listOf("Lan" to 0, "Minh" to 1, "Hoa" to 0, "Tuan" to 1, "Mai" to 0, "Nam" to 1).forEach { (n, g) ->
            addUser(n, g).photos.add(image("u${nextId - 1}-1", Color.getHSBColor(nextId * 0.29f, 0.4f, 0.7f)))
        }
        greeterId = 1
    }

    private fun pkg(id: Int, months: Int, price: String, origin: String, dm: Int, best: Boolean, sku: String) = mapOf(
        "id" to id, "duration" to months, "amount_per_month" to price, "amount_origin_per_month" to origin,
        "limit_direct_message" to dm, "created_at" to "2020-01-01T00:00:00.000Z",
        "updated_at" to "2020-01-01T00:00:00.000Z", "isBestValue" to best, "sortOrder" to id, "apple_product_id" to sku)

    private fun icon(key: String) = files.keys.firstOrNull { it == "/files/icon-$key.png" }
        ?: image("icon-$key", Color.getHSBColor(key.hashCode() % 100 / 100f, 0.6f, 0.8f))

    private fun image(name: String, color: Color): String {
        val img = BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { this.color = color; fillRect(0, 0, 240, 320); dispose() }
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        return "/files/$name.png".also { files[it] = FileBody(out.toByteArray(), "image/png") }
    }

    private fun url(path: String) = if (path.isEmpty()) "" else baseUrlOrEmpty() + path
    private fun baseUrlOrEmpty() = if (this::baseUrl.isInitialized) baseUrl else ""
    private fun user(id: Int?) = id?.let { users[it] }
    private fun data(x: Any?) = mapOf("data" to x)
    private fun message(s: String) = data(mapOf("message" to s))
    private fun inLang(texts: Pair<String, String>, lang: String?) = if (lang == "vi") texts.second else texts.first

    companion object {
        const val BASE_URL_PROPERTY = "syrotra.baseUrl"
        private const val DAY = 24 * 3600 * 1000L
        private val UTC = TimeZone.getTimeZone("UTC")
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")
        private val PROFILE_KEYS = setOf("name", "email", "birthday", "religion", "occupation", "education", "height",
            "school", "sumary", "information", "country", "city", "address", "language", "phone", "employer",
            "ethnicity", "degree")
        private val PRIVATE_KEYS = setOf("email", "phone", "address", "language")
        private var shared: Backend? = null

        /** One running stand-in per class loader, with the app's base-URL property pointing at it. */
        @Synchronized
        fun shared(): Backend = shared ?: Backend().start().also {
            shared = it
            System.setProperty(BASE_URL_PROPERTY, it.baseUrl)
        }

        /** The uid FirebaseUser (auth stand-in) derives from its ID token. */
        fun firebaseUidOf(idToken: String) =
            UUID.nameUUIDFromBytes(idToken.toByteArray(Charsets.UTF_8)).toString().replace("-", "").substring(0, 28)

        private fun iso(d: Date) =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = UTC }.format(d)

        private fun parseQuery(q: String): Map<String, String> = q.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }
}
