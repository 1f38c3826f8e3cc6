/*
 * Backend stand-in: a small working replacement of the real server's api.php, which can't be had
 * here. Written from the app's callers (ApiInterface and the data classes), it answers the actions
 * the screens call, with their JSON field names, and keeps its state in memory: users and balances,
 * names with times and colours, results by name and day, tickets with detail rows, refunds and
 * weekly charts. Runs on its own with `main` (port given) and inside the tests.
 */
package stubs

import com.google.gson.Gson
import com.mibedor.kubergames.api.UserBody
import com.mibedor.kubergames.api.UserLoginResponse
import com.mibedor.kubergames.data.Chart
import com.mibedor.kubergames.data.LoginResponseMessage
import com.mibedor.kubergames.data.NameItem
import com.mibedor.kubergames.data.ResponseMessage
import com.mibedor.kubergames.data.ResultBlockItem
import com.mibedor.kubergames.data.Ticket
import com.mibedor.kubergames.data.TicketDetails
import com.mibedor.kubergames.data.WeekResult
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Clock
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Random

class BackendStub(private val port: Int = 0) {

    class User(val user_id: String, val login_id: String, val password: String, val name: String, var balance: Int)

    class Name(val id: Int, val name: String, val open: LocalTime, val close: LocalTime, val color: String) {
        val item get() = NameItem(id.toString(), name, color)
    }

    /** One day's draw of a name: the open and the close panna, three digits each. */
    class Draw(val open: String, val close: String)

    class Booking(val ticket: Ticket, val user: User)

    /** Booking for today closes at a name's open time; tests set this clock to pick the hour. */
    var clock: Clock = Clock.systemDefaultZone()

    val users = ArrayList<User>()
    val names = listOf(
        Name(1, "Sunrise", LocalTime.of(9, 30), LocalTime.of(10, 30), "#1565C0"),
        Name(2, "Morning Star", LocalTime.of(10, 45), LocalTime.of(11, 45), "#2E7D32"),
        Name(3, "Kuber Day", LocalTime.of(12, 0), LocalTime.of(13, 0), "#6A1B9A"),
        Name(4, "Noon", LocalTime.of(13, 15), LocalTime.of(14, 15), "#AD1457"),
        Name(5, "Milan Day", LocalTime.of(15, 0), LocalTime.of(17, 0), "#00695C"),
        Name(6, "Afternoon", LocalTime.of(16, 0), LocalTime.of(18, 0), "#4E342E"),
        Name(7, "Evening", LocalTime.of(18, 30), LocalTime.of(19, 30), "#283593"),
        Name(8, "Kuber Night", LocalTime.of(20, 0), LocalTime.of(22, 0), "#BF360C"),
        Name(9, "Milan Night", LocalTime.of(21, 0), LocalTime.of(23, 0), "#37474F"),
        Name(10, "Midnight", LocalTime.of(22, 30), LocalTime.of(23, 30), "#558B2F")
    )
    val draws = HashMap<Int, java.util.TreeMap<LocalDate, Draw>>()
    val bookings = ArrayList<Booking>()

    private val gson = Gson()
    private lateinit var server: HttpServer
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        reset()
    }

    /** Back to the seeded state: user 1000 / 2000 with a balance of 10000, three weeks of draws. */
    @Synchronized
    fun reset() {
        users.clear()
        users.add(User("1", "1000", "2000", "First Player", 10000))
        bookings.clear()
        draws.clear()
        val random = Random(7)
        val today = LocalDate.now(clock)
        for (name in names) {
            val byDay = java.util.TreeMap<LocalDate, Draw>()
            for (back in 21 downTo 1) {
                byDay[today.minusDays(back.toLong())] = Draw(panna(random), panna(random))
            }
            draws[name.id] = byDay
        }
    }

    fun start(): BackendStub {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/api.php") { exchange -> handle(exchange) }
        server.start()
        return this
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val query = params(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val reply: Any? = when (query["action"]) {
            "signin" -> params(body).let { signin(it["login_id"], it["password"]) }
            "get_user_details" -> users.find { it.user_id == query["user_id"] }
                ?.let { UserBody(it.login_id, "", it.name, "", it.balance.toString()) }
            "get_next_names" -> names.filter { isOpen(it, query["date"]) }.map { it.item }
            "get_all_names" -> names.map { it.item }
            "get_all_result" -> names.mapNotNull { name ->
                draws[name.id]?.lastEntry()?.let { result(name, it.value) }
            }
            "get_result_chart" -> names.find { it.id.toString() == query["id"] }?.let { chart(it) }
            "book_ticket" -> book(gson.fromJson(body, Map::class.java).mapKeys { it.key.toString() })
            "get_all_tickets" -> bookings.filter { it.user.user_id == query["user_id"] }
                .reversed().mapIndexed { i, booking -> booking.ticket.copy(slno = i + 1) }
            "get_ticket_details" -> bookings.find { it.ticket.ticket_id.toString() == query["ticket_id"] }?.ticket
            "cancel_last_ticket" -> cancelLast(query["user_id"])
            else -> null
        }
        val bytes = gson.toJson(reply ?: ResponseMessage(0, "Not found")).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (reply == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun signin(login_id: String?, password: String?): LoginResponseMessage {
        val user = users.find { it.login_id == login_id && it.password == password }
            ?: return LoginResponseMessage(0, "Invalid login id or password", "", "")
        return LoginResponseMessage(1, "Welcome " + user.name, user.user_id, user.login_id)
    }

    /** Open for booking: any name on a later day; today only before the name's open time. */
    private fun isOpen(name: Name, date: String?): Boolean {
        val now = LocalDateTime.now(clock)
        val day = runCatching { LocalDate.parse(date) }.getOrNull() ?: return false
        return day.isAfter(now.toLocalDate()) || (day == now.toLocalDate() && now.toLocalTime() < name.open)
    }

    /**
     * A ticket form sends its slots as text_N; every slot is one unit a quantity. The names come in
     * the form's "NN #  Name" text, one ticket each.
     */
    private fun book(form: Map<String, Any?>): UserLoginResponse {
        val user = users.find { it.user_id == form["user_id"] }
            ?: return UserLoginResponse("0", "Please login again")
        val slots = form.filterKeys { it.startsWith("text_") }
            .mapValues { it.value?.toString()?.trim()?.toIntOrNull() ?: 0 }
            .filterValues { it > 0 }.toSortedMap(compareBy { it.removePrefix("text_").toInt() })
        val quantity = slots.values.sum()
        if (quantity == 0) return UserLoginResponse("0", "Please enter ticket quantity")
        val date = form["date"]?.toString()
        val picked = Regex("(\\d+) #").findAll(form["selected_name_list"]?.toString() ?: "")
            .mapNotNull { match -> names.find { it.id == match.groupValues[1].toInt() } }.toList()
        if (picked.isEmpty()) return UserLoginResponse("0", "Please select a name")
        picked.find { !isOpen(it, date) }?.let { return UserLoginResponse("0", "Booking closed for " + it.name) }
        val cost = quantity * picked.size
        if (user.balance < cost) return UserLoginResponse("0", "Insufficient balance: " + user.balance)
        user.balance -= cost
        val now = LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        for (name in picked) {
            val id = (bookings.maxOfOrNull { it.ticket.ticket_id } ?: 1000) + 1
            val rows = slots.entries.mapIndexed { i, slot ->
                TicketDetails(i + 1, slot.key.removePrefix("text_"), slot.value, slot.value.toString(), "0")
            }
            val ticket = Ticket(0, id, "TK$id", now, name.id.toString(), date!!, name.name,
                quantity.toString(), quantity.toString(), "0", rows)
            bookings.add(Booking(ticket, user))
        }
        return UserLoginResponse("1", "Ticket booked. Balance: " + user.balance)
    }

    private fun cancelLast(user_id: String?): ResponseMessage {
        val last = bookings.lastOrNull { it.user.user_id == user_id }
            ?: return ResponseMessage(0, "No ticket to cancel")
        bookings.remove(last)
        last.user.balance += last.ticket.amount.toInt()
        return ResponseMessage(1, "Ticket " + last.ticket.ticket_no + " cancelled, " + last.ticket.amount + " refunded")
    }

    private fun result(name: Name, draw: Draw?): ResultBlockItem {
        val open = draw?.open ?: "***"
        val close = draw?.close ?: "***"
        val openSingle = single(open)
        val closeSingle = single(close)
        val jodi = openSingle + closeSingle
        // a jodi of two equal digits is shown in red on the chart
        val color = if (jodi[0] == jodi[1] && draw != null) "#D32F2F" else "#000000"
        return ResultBlockItem(name.color, color, close[0].toString(), close[1].toString(), close[2].toString(),
            closeSingle, name.close.toString(), name.name, open[0].toString(), open[1].toString(),
            open[2].toString(), openSingle, name.open.toString(), jodi)
    }

    /** Week rows from Monday to Sunday, from the first draw to this week; days with no draw show stars. */
    private fun chart(name: Name): Chart {
        val byDay = draws[name.id]!!
        val weeks = ArrayList<WeekResult>()
        var monday = byDay.firstKey().with(DayOfWeek.MONDAY)
        while (!monday.isAfter(LocalDate.now(clock))) {
            val days = (0L..6L).map { result(name, byDay[monday.plusDays(it)]) }
            weeks.add(WeekResult(monday.toString(), monday.plusDays(6).toString(), days))
            monday = monday.plusWeeks(1)
        }
        return Chart(name.name, weeks)
    }

    companion object {
        private var shared: BackendStub? = null

        /** The one stand-in of a run, on a free port; the app's backend.url points at it. */
        @Synchronized
        fun shared(): BackendStub = shared ?: BackendStub().start().also {
            System.setProperty("backend.url", it.url)
            shared = it
        }

        /** Three digits in a panna's order, 1 to 9 rising with 0 last. */
        fun panna(random: Random): String =
            List(3) { random.nextInt(10) }.sortedBy { if (it == 0) 10 else it }.joinToString("")

        /** The last digit of a panna's sum; stars while it is not drawn. */
        fun single(panna: String): String =
            if (panna.all { it.isDigit() }) (panna.sumOf { it - '0' } % 10).toString() else "*"

        fun params(raw: String?): Map<String, String> = (raw ?: "").split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
    }
}

fun main(args: Array<String>) {
    val stub = BackendStub(args.firstOrNull()?.toInt() ?: 8080).start()
    println("Backend stand-in at " + stub.url + "api.php (login 1000, password 2000)")
}
