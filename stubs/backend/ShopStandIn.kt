// Stand-in for the shop backend used by runs and tests: the app's HTTP API, served in memory.
package com.zendelio.customer.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class ShopStandIn : java.io.Closeable {
    companion object {
        const val GATEWAY_SECRET = "standin_gateway_secret_7f3a"
        const val GATEWAY_KEY = "rzp_test_standin"
        private val STATUSES = listOf("placed", "confirmed", "preparing", "ready_for_pickup", "picked_up", "out_for_delivery", "delivered")
        private val CANCELLABLE = setOf("placed", "confirmed", "preparing")
        private const val OTP_TTL_MS = 5 * 60_000L
        private const val DELIVERY_RADIUS_KM = 5.0
        private const val FRUITS_AND_VEGETABLES = 1L
    }

    private class HttpError(val code: Int, val body: JsonObject) : Exception()
    private class Otp(val code: String, val expiresAt: Long, var used: Boolean = false)
    private class Customer(val id: Long, val phone: String, var name: String? = null, var email: String? = null)
    private class Address(val id: Long, val customerId: Long) {
        var label = ""; var line = ""; var landmark: String? = null; var city: String? = null
        var lat = 0.0; var lng = 0.0; var isDefault = false
    }
    private class CartLine(val id: Long, val customerId: Long, val productId: Long, var quantity: Int)
    private class Order(
        val id: Long, val customerId: Long, val number: String, val paymentMethod: String,
        val subtotal: BigDecimal, val discount: BigDecimal, val fee: BigDecimal, val tax: BigDecimal, val total: BigDecimal,
        var eta: Int?, val address: Address, val store: JsonObject, val items: List<JsonObject>,
    ) {
        val placedAt = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()
        var status = "placed"; var paymentStatus = "pending"; var gatewayOrderId: String? = null
        var driver: String? = null; var driverLat = 0.0; var driverLng = 0.0; var rating: JsonObject? = null
    }

    private val server = MockWebServer()
    private val random = SecureRandom()
    private val catalog = Json.parseToJsonElement(
        javaClass.getResourceAsStream("/catalog.json")?.use { it.reader().readText() } ?: File("stubs/backend/catalog.json").readText()
    ).jsonObject
    private val stores = catalog.getValue("stores").jsonArray.map { it.jsonObject }
    private val drivers = catalog.getValue("drivers").jsonArray.map { (it as JsonPrimitive).content }
    private val categoryNames = HashMap<Long, String>()
    private val subtrees = HashMap<Long, Set<Long>>()
    private val products: Map<Long, JsonObject>

    private val counters = HashMap<String, Long>()
    private val otps = HashMap<String, Otp>()
    private val customers = ArrayList<Customer>()
    private val tokens = HashMap<String, Long>()
    private val addresses = ArrayList<Address>()
    private val cart = ArrayList<CartLine>()
    private val orders = ArrayList<Order>()
    private val messages = ArrayList<JsonObject>()
    private val deviceTokens = HashMap<String, Long>()

    init {
        fun walk(node: JsonObject): Set<Long> {
            val id = node.long("id")!!
            categoryNames[id] = node.str("name")!!
            return (setOf(id) + (node["children"]?.jsonArray ?: JsonArray(emptyList())).flatMap { walk(it.jsonObject) })
                .also { subtrees[id] = it }
        }
        catalog.getValue("categories").jsonArray.forEach { walk(it.jsonObject) }
        products = catalog.getValue("products").jsonArray.map { it.jsonObject }.associate {
            it.long("id")!! to JsonObject(it + ("category_name" to JsonPrimitive(categoryNames[it.long("category_id")])))
        }
    }

    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "http://127.0.0.1:${server.port}/api/v1/"
    }

    override fun close() = server.shutdown()

    @Synchronized fun lastOtp(phone: String): String? = otps[phone]?.code

    /** The device tokens registered by the customer with this phone. */
    @Synchronized fun deviceTokens(phone: String): List<String> =
        deviceTokens.filterValues { id -> customers.any { it.id == id && it.phone == phone } }.keys.toList()

    /** How many requests have reached the stand-in. */
    fun requestCount(): Int = server.requestCount

    /** The store and driver side: sets the order's status; a driver comes with picked_up. */
    @Synchronized fun moveOrder(orderId: Long, status: String) {
        val o = orders.first { it.id == orderId }
        val step = STATUSES.indexOf(status)
        require(step >= 0 || status == "cancelled") { "Unknown status $status" }
        o.status = status
        if (step >= STATUSES.indexOf("picked_up")) {
            o.driver = o.driver ?: drivers[(o.id % drivers.size).toInt()]
            val f = (step - STATUSES.indexOf("picked_up")) / 2.0
            o.driverLat = o.store.double("lat") + f * (o.address.lat - o.store.double("lat"))
            o.driverLng = o.store.double("lng") + f * (o.address.lng - o.store.double("lng"))
        }
        if (status == "delivered" || status == "cancelled") o.eta = null
    }

    @Synchronized private fun handle(request: RecordedRequest): MockResponse {
        val (code, body) = try {
            val url = request.requestUrl!!
            val path = url.encodedPath.removePrefix("/api/v1/").trimEnd('/').split('/')
            val route = request.method + " " + path.joinToString("/") { if (it.toLongOrNull() != null) "{}" else it }
            val text = request.body.readUtf8()
            val body = if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject
            val token = request.getHeader("Authorization")?.removePrefix("Bearer ").orEmpty()
            200 to route(route, path.firstNotNullOfOrNull { it.toLongOrNull() } ?: 0, body, url::queryParameter, token)
        } catch (e: HttpError) {
            e.code to e.body
        } catch (e: IllegalArgumentException) {
            400 to message("Malformed request.")
        }
        return MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString())
    }

    private fun route(route: String, id: Long, b: JsonObject, query: (String) -> String?, token: String): JsonElement {
        when (route) {
            "GET config" -> return buildJsonObject { put("maps_enabled", false) }
            "GET stores/resolve" -> return resolve(
                query("lat")?.toDoubleOrNull() ?: invalid("lat", "The lat field is required."),
                query("lng")?.toDoubleOrNull() ?: invalid("lng", "The lng field is required."),
            )
            "GET banners" -> return catalog.getValue("banners")
            "GET categories" -> return catalog.getValue("categories")
            "GET categories/{}/products" -> {
                val ids = subtrees[id] ?: throw notFound()
                return page(activeProducts().filter { it.long("category_id") in ids })
            }
            "GET products/featured", "GET products/best-sellers" -> {
                val ids = catalog.getValue(if (route.endsWith("featured")) "featured" else "best_sellers").jsonArray
                return JsonArray(ids.mapNotNull { products[(it as JsonPrimitive).longOrNull] }.filter { it.bool("is_active") != false })
            }
            "GET products/search" -> {
                val q = query("q").orEmpty().trim()
                return page(activeProducts().filter { it.str("name")!!.contains(q, ignoreCase = true) })
            }
            "GET products/{}" -> return products[id] ?: throw notFound()
            "POST customer/auth/otp/request" -> return requestOtp(b)
            "POST customer/auth/otp/verify" -> return verifyOtp(b)
        }
        if (!route.contains(" customer/") && !route.contains(" orders/")) throw notFound()
        val c = tokens[token]?.let { id -> customers.first { it.id == id } } ?: throw HttpError(401, message("Unauthenticated."))
        return when (route) {
            "POST customer/auth/logout" -> {
                tokens.remove(token)
                message("Logged out.")
            }
            "GET customer/profile" -> customerJson(c)
            "PUT customer/profile" -> {
                if ("name" in b) c.name = b.str("name")
                if ("email" in b) c.email = b.str("email")
                customerJson(c)
            }
            "GET customer/addresses" -> JsonArray(addresses.filter { it.customerId == c.id }.map(::addressJson))
            "POST customer/addresses" -> saveAddress(c, null, b)
            "PUT customer/addresses/{}" -> saveAddress(c, address(c, id), b)
            "DELETE customer/addresses/{}" -> {
                addresses.remove(address(c, id))
                settleDefault(c, null)
                JsonObject(emptyMap())
            }
            "PUT customer/addresses/{}/default" -> address(c, id).also { settleDefault(c, it) }.let(::addressJson)
            "GET customer/cart" -> JsonArray(cartOf(c).map(::lineJson))
            "POST customer/cart/items" -> addToCart(c, b)
            "PUT customer/cart/items/{}" -> cartLine(c, id).also { it.quantity = quantity(b) }.let(::lineJson)
            "DELETE customer/cart/items/{}" -> {
                cart.remove(cartLine(c, id))
                JsonObject(emptyMap())
            }
            "POST customer/coupons/apply" -> {
                val code = b.str("code")?.trim()?.uppercase()?.takeIf { it.isNotEmpty() } ?: invalid("code", "Enter a coupon code.")
                buildJsonObject {
                    put("code", code)
                    put("discount", discount(code, cartOf(c), "code"))
                }
            }
            "POST customer/orders" -> orderJson(placeOrder(c, b))
            "GET customer/orders" -> page(orders.filter { it.customerId == c.id }.sortedByDescending { it.id }.map(::orderJson))
            "GET customer/orders/{}" -> orderJson(order(c, id))
            "GET customer/orders/{}/track" -> order(c, id).let { o ->
                buildJsonObject {
                    put("status", o.status)
                    put("eta_minutes", o.eta)
                    put("driver", o.driver?.let {
                        buildJsonObject { put("name", it); put("lat", o.driverLat.toString()); put("lng", o.driverLng.toString()) }
                    } ?: JsonNull)
                }
            }
            "POST customer/orders/{}/cancel" -> order(c, id).let { o ->
                if (o.status !in CANCELLABLE) invalid("order", "This order can no longer be cancelled.")
                o.status = "cancelled"
                o.eta = null
                orderJson(o)
            }
            "POST customer/orders/{}/rate" -> order(c, id).let { o ->
                if (o.status != "delivered") invalid("order", "Only delivered orders can be rated.")
                o.rating = b
                JsonObject(emptyMap())
            }
            "POST customer/payments/razorpay/order/{}" -> order(c, id).let { o ->
                o.gatewayOrderId = "order_" + randomHex(7)
                buildJsonObject {
                    put("key", GATEWAY_KEY)
                    put("razorpay_order_id", o.gatewayOrderId)
                    put("amount", o.total.movePointRight(2).intValueExact())
                    put("currency", "INR")
                }
            }
            "POST customer/payments/razorpay/verify/{}" -> order(c, id).let { o ->
                val gatewayOrderId = b.str("razorpay_order_id")
                val expected = signature("$gatewayOrderId|${b.str("razorpay_payment_id")}").toByteArray()
                val given = b.str("razorpay_signature").orEmpty().toByteArray()
                if (gatewayOrderId == null || gatewayOrderId != o.gatewayOrderId || b.str("razorpay_payment_id") == null ||
                    !MessageDigest.isEqual(expected, given)
                ) throw HttpError(400, message("Payment verification failed."))
                o.paymentStatus = "paid"
                JsonObject(emptyMap())
            }
            "POST customer/device-tokens" -> {
                deviceTokens[b.str("fcm_token")?.takeIf { it.isNotBlank() } ?: invalid("fcm_token", "The fcm_token field is required.")] = c.id
                JsonObject(emptyMap())
            }
            "GET orders/{}/messages" -> order(c, id).let { JsonArray(messages.filter { m -> m.long("order_id") == id }) }
            "POST orders/{}/messages" -> {
                order(c, id)
                val text = b.str("message")?.trim()?.takeIf { it.isNotEmpty() } ?: invalid("message", "The message field is required.")
                buildJsonObject {
                    put("id", nextId("message"))
                    put("order_id", id)
                    put("sender_type", "customer")
                    put("sender_id", c.id)
                    put("message", text)
                    put("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())
                }.also { messages += it }
            }
            else -> throw notFound()
        }
    }

    // ── Auth ────────────────────────────────────────────────────────────────

    private fun phone(b: JsonObject) =
        b.str("phone")?.trim()?.takeIf { it.matches(Regex("\\d{10}")) } ?: invalid("phone", "Enter a valid 10-digit phone number.")

    private fun requestOtp(b: JsonObject): JsonElement {
        val phone = phone(b)
        val code = "%06d".format(random.nextInt(1_000_000))
        otps[phone] = Otp(code, System.currentTimeMillis() + OTP_TTL_MS)
        println("[stand-in] OTP for $phone: $code")
        return message("OTP sent.")
    }

    private fun verifyOtp(b: JsonObject): JsonElement {
        val phone = phone(b)
        val otp = otps[phone]
        if (otp == null || otp.used || otp.expiresAt < System.currentTimeMillis() || otp.code != b.str("otp")?.trim()) {
            invalid("otp", "Invalid or expired OTP.")
        }
        otp.used = true
        val existing = customers.find { it.phone == phone }
        val c = existing ?: Customer(nextId("customer"), phone).also { customers += it }
        val token = randomHex(20)
        tokens[token] = c.id
        return buildJsonObject {
            put("token", token)
            put("customer", customerJson(c))
            put("is_new_customer", existing == null)
        }
    }

    private fun customerJson(c: Customer) = buildJsonObject {
        put("id", c.id); put("name", c.name); put("phone", c.phone); put("email", c.email); put("status", "active")
    }

    // ── Stores and addresses ────────────────────────────────────────────────

    private fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val a = sin(Math.toRadians(lat2 - lat1) / 2).pow(2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(Math.toRadians(lng2 - lng1) / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(a))
    }

    private fun nearestStore(lat: Double, lng: Double) = stores.minBy { km(lat, lng, it.double("lat"), it.double("lng")) }

    /** Minutes from the store within the delivery radius, or null when the point is out of reach. */
    private fun eta(store: JsonObject, lat: Double, lng: Double) =
        km(lat, lng, store.double("lat"), store.double("lng")).takeIf { it <= DELIVERY_RADIUS_KM }?.let { 10 + (it * 3).roundToInt() }

    private fun resolve(lat: Double, lng: Double): JsonElement {
        val store = nearestStore(lat, lng)
        val eta = eta(store, lat, lng) ?: return buildJsonObject { put("serviceable", false) }
        return buildJsonObject {
            put("serviceable", true)
            putJsonObject("dark_store") { put("id", store.long("id")); put("name", store.str("name")); put("address", store.str("address")) }
            put("eta_minutes", eta)
        }
    }

    private fun address(c: Customer, id: Long) = addresses.find { it.id == id && it.customerId == c.id } ?: throw notFound()

    private fun saveAddress(c: Customer, existing: Address?, b: JsonObject): JsonElement {
        val line = b.str("address_line")?.trim()?.takeIf { it.isNotEmpty() } ?: invalid("address_line", "Enter your full address.")
        val lat = b.doubleOrNull("lat") ?: invalid("lat", "The lat field is required.")
        val lng = b.doubleOrNull("lng") ?: invalid("lng", "The lng field is required.")
        val a = existing ?: Address(nextId("address"), c.id).also { addresses += it }
        a.label = b.str("label") ?: "Home"; a.line = line; a.landmark = b.str("landmark"); a.city = b.str("city")
        a.lat = lat; a.lng = lng
        settleDefault(c, a.takeIf { b.bool("is_default") ?: true })
        return addressJson(a)
    }

    /** [preferred] becomes the only default; with none, the newest address is default if none is. */
    private fun settleDefault(c: Customer, preferred: Address?) {
        val mine = addresses.filter { it.customerId == c.id }
        if (preferred != null) mine.forEach { it.isDefault = it === preferred }
        else if (mine.none { it.isDefault }) mine.maxByOrNull { it.id }?.isDefault = true
    }

    private fun addressJson(a: Address) = buildJsonObject {
        put("id", a.id); put("customer_id", a.customerId); put("label", a.label); put("address_line", a.line)
        put("landmark", a.landmark); put("city", a.city); put("lat", a.lat.toString()); put("lng", a.lng.toString())
        put("is_default", a.isDefault)
    }

    // ── Cart and coupons ────────────────────────────────────────────────────

    private fun activeProducts() = products.values.filter { it.bool("is_active") != false }

    private fun price(productId: Long) = BigDecimal(products.getValue(productId).str("selling_price"))

    private fun cartOf(c: Customer) = cart.filter { it.customerId == c.id }

    private fun cartLine(c: Customer, id: Long) = cart.find { it.id == id && it.customerId == c.id } ?: throw notFound()

    private fun quantity(b: JsonObject) =
        b.int("quantity")?.takeIf { it >= 1 } ?: invalid("quantity", "The quantity must be at least 1.")

    private fun addToCart(c: Customer, b: JsonObject): JsonElement {
        val productId = b.long("product_id")?.takeIf { products[it]?.bool("is_active") == true }
            ?: invalid("product_id", "The selected product is unavailable.")
        val quantity = quantity(b)
        val line = cartOf(c).find { it.productId == productId }?.also { it.quantity += quantity }
            ?: CartLine(nextId("cart"), c.id, productId, quantity).also { cart += it }
        return lineJson(line)
    }

    private fun lineJson(l: CartLine) = buildJsonObject {
        put("id", l.id); put("customer_id", l.customerId); put("product_id", l.productId); put("quantity", l.quantity)
        put("product", products.getValue(l.productId))
    }

    private fun subtotal(lines: List<CartLine>) = lines.sumOf { price(it.productId) * it.quantity.toBigDecimal() }

    private fun deliveryFee(subtotal: BigDecimal) = if (subtotal < BigDecimal(199)) BigDecimal(25) else BigDecimal.ZERO

    /** The discount [code] gives on [lines]; any refusal is a 422 on [field]. */
    private fun discount(code: String, lines: List<CartLine>, field: String): BigDecimal {
        val subtotal = subtotal(lines)
        fun minimum(amount: Int) {
            if (subtotal < BigDecimal(amount)) invalid(field, "Add items worth ₹$amount or more to use $code.")
        }
        val discount = when (code) {
            "WELCOME50" -> BigDecimal(50).also { minimum(199) }
            "FRESH20" -> {
                minimum(150)
                val fresh = subtrees.getValue(FRUITS_AND_VEGETABLES)
                subtotal(lines.filter { products.getValue(it.productId).long("category_id") in fresh })
                    .multiply(BigDecimal("0.20")).min(BigDecimal(100))
            }
            "FREESHIP" -> deliveryFee(subtotal).also { minimum(99) }
            "DIWALI100" -> invalid(field, "This coupon has expired.")
            else -> invalid(field, "Invalid coupon code.")
        }
        return discount.setScale(2, RoundingMode.HALF_UP)
    }

    // ── Orders and payments ─────────────────────────────────────────────────

    private fun order(c: Customer, id: Long) = orders.find { it.id == id && it.customerId == c.id } ?: throw notFound()

    private fun placeOrder(c: Customer, b: JsonObject): Order {
        val addressId = b.long("address_id") ?: invalid("address_id", "The address_id field is required.")
        val method = b.str("payment_method")?.takeIf { it.isNotBlank() } ?: invalid("payment_method", "Choose a payment method.")
        val address = addresses.find { it.id == addressId && it.customerId == c.id } ?: invalid("address_id", "The selected address is invalid.")
        val lines = cartOf(c).ifEmpty { invalid("cart", "Your cart is empty.") }
        val subtotal = subtotal(lines)
        val discount = b.str("coupon_code")?.trim()?.uppercase()?.takeIf { it.isNotEmpty() }
            ?.let { discount(it, lines, "coupon_code") } ?: BigDecimal.ZERO
        val fee = deliveryFee(subtotal)
        val tax = (subtotal - discount).multiply(BigDecimal("0.05")).setScale(2, RoundingMode.HALF_UP)
        val total = (subtotal - discount + fee + tax).max(BigDecimal.ZERO)
        val items = lines.map {
            buildJsonObject {
                put("id", nextId("order_item")); put("product_id", it.productId)
                put("product_name", products.getValue(it.productId).str("name")); put("quantity", it.quantity)
                put("price", money(price(it.productId)))
            }
        }
        var number: String
        do number = "ZL%06d".format(random.nextInt(1_000_000)) while (orders.any { it.number == number })
        val store = nearestStore(address.lat, address.lng)
        val order = Order(
            nextId("order"), c.id, number, method, subtotal, discount, fee, tax, total,
            eta(store, address.lat, address.lng) ?: 20, address, store, items,
        )
        orders += order
        cart.removeAll(lines.toSet())
        return order
    }

    private fun orderJson(o: Order) = buildJsonObject {
        put("id", o.id); put("order_number", o.number); put("status", o.status)
        put("payment_method", o.paymentMethod); put("payment_status", o.paymentStatus)
        put("subtotal", money(o.subtotal)); put("discount", money(o.discount)); put("delivery_fee", money(o.fee))
        put("tax", money(o.tax)); put("total", money(o.total))
        put("eta_minutes", o.eta); put("delivery_address_line", o.address.line); put("placed_at", o.placedAt)
        put("items", JsonArray(o.items))
        putJsonObject("payment") {
            put("method", o.paymentMethod); put("status", o.paymentStatus); put("razorpay_order_id", o.gatewayOrderId)
        }
    }

    private fun signature(data: String): String {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(GATEWAY_SECRET.toByteArray(), "HmacSHA256")) }
        return mac.doFinal(data.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    private fun nextId(kind: String) = counters.merge(kind, 1L, Long::plus)!!

    private fun randomHex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun money(v: BigDecimal) = v.setScale(2, RoundingMode.HALF_UP).toPlainString()

    private fun page(items: List<JsonElement>) = buildJsonObject { put("data", JsonArray(items)) }

    private fun message(text: String) = buildJsonObject { put("message", text) }

    private fun notFound() = HttpError(404, message("Not found."))

    private fun invalid(field: String, text: String): Nothing = throw HttpError(422, buildJsonObject {
        put("message", text)
        putJsonObject("errors") { putJsonArray(field) { add(JsonPrimitive(text)) } }
    })

    private fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull
    private fun JsonObject.long(key: String) = (this[key] as? JsonPrimitive)?.longOrNull
    private fun JsonObject.int(key: String) = (this[key] as? JsonPrimitive)?.intOrNull
    private fun JsonObject.bool(key: String) = (this[key] as? JsonPrimitive)?.booleanOrNull
    private fun JsonObject.doubleOrNull(key: String) = (this[key] as? JsonPrimitive)?.doubleOrNull
    private fun JsonObject.double(key: String) = doubleOrNull(key)!!
}
