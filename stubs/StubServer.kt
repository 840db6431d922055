// Stand-in for the app's API server: serves /api/mobile/<name>.php on 127.0.0.1 from an in-memory Store.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/** An endpoint: reads the Call, returns the response object (maps/lists, turned into JSON), or calls fail(). */
typealias Handler = (Call) -> Any?

/** Endpoint files, each registering its handlers by file name ("login.php"). A new area file adds one line here. */
val endpointFiles: List<(MutableMap<String, Handler>) -> Unit> = listOf(
    ::coreEndpoints,
    ::manageEndpoints,
    ::reportsEndpoints,
    ::planningEndpoints,
    ::cardEndpoints,
)

/** One request: its parameters (query + JSON body / form / multipart text parts), uploaded files and caller. */
class Call(
    val store: Store, val method: String, val params: Map<String, String>, val files: Map<String, Upload>,
    private val headers: Headers, private val host: String
) {
    /** The caller (Bearer token, else X-User-Id, else user_id); HTTP 401 when there is none. */
    val user: User by lazy { store.caller(headers.getFirst("Authorization"), headers.getFirst("X-User-Id"), params["user_id"]) }
    /** The caller's workspace: the owner's data, also for invited members. */
    val ws: Workspace get() = store.workspaceOf(user)
    val isGet get() = method == "GET"

    /** First present parameter among the given names (aliases), as sent. */
    fun raw(vararg keys: String) = keys.firstNotNullOfOrNull { params[it] }
    /** Like raw, trimmed. */
    fun p(vararg keys: String) = raw(*keys)?.trim()
    /** Like p, but blank counts as absent. */
    fun text(vararg keys: String) = p(*keys)?.ifBlank { null }
    fun bool(key: String) = p(key)?.let { it == "true" || it == "1" }
    fun int(key: String) = p(key)?.toIntOrNull()
    /** Public URL of a stored upload. */
    fun url(file: String?) = file?.let { "http://$host/api/mobile/uploads/$it" }
    fun requireWrite() { if (!user.canWrite) fail("Você não tem permissão para alterar dados deste workspace.") }
}

/** {"success":true,"message":message, ...fields} */
fun ok(message: String? = null, vararg fields: Pair<String, Any?>): Map<String, Any?> =
    linkedMapOf<String, Any?>("success" to true, "message" to message).apply { putAll(fields) }

class StubServer(port: Int = 0) {
    private val store = Store()
    private val routes = HashMap<String, Handler>().also { r -> endpointFiles.forEach { it(r) } }
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/api/mobile/") { ex -> try { if (!unreachable) serve(ex) } finally { ex.close() } }
    }
    /** While set, each connection is dropped unanswered, as when the server can't be reached. */
    @Volatile var unreachable = false
    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/api/mobile/"

    fun start() = http.start()
    fun stop() = http.stop(0)
    /** Reloads the seed data (one owner and its workspace). */
    fun reset() = synchronized(store) { store.reset() }

    private fun serve(ex: HttpExchange) {
        val name = ex.requestURI.path.removePrefix("/api/mobile/")
        if (name.startsWith("uploads/")) {
            val f = synchronized(store) { store.files[name.removePrefix("uploads/")] }
            return if (f == null) send(ex, 404, "{}".toByteArray()) else send(ex, 200, f.bytes, f.contentType)
        }
        val (status, body) = try {
            val handler = routes[name] ?: fail("Endpoint não encontrado: $name", 404)
            synchronized(store) { 200 to handler(readCall(ex)) }
        } catch (e: Refusal) {
            e.status to mapOf("success" to false, "message" to e.message)
        } catch (e: Exception) {
            e.printStackTrace()
            500 to mapOf("success" to false, "message" to "Erro interno: ${e.message}")
        }
        send(ex, status, gson.toJson(body).toByteArray())
    }

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, type: String = "application/json; charset=utf-8") {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun readCall(ex: HttpExchange): Call {
        val params = parseForm(ex.requestURI.rawQuery).toMutableMap()
        val files = mutableMapOf<String, Upload>()
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        when {
            type.startsWith("multipart/") -> parseMultipart(body, type.substringAfter("boundary=").substringBefore(';').trim('"'), params, files)
            type.contains("urlencoded") -> params += parseForm(String(body))
            body.isNotEmpty() -> (JsonParser.parseString(String(body, Charsets.UTF_8)) as? JsonObject)?.entrySet()?.forEach { (k, v) ->
                if (!v.isJsonNull) params[k] = if (v.isJsonPrimitive) v.asString else v.toString()
            }
        }
        val host = ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${http.address.port}"
        return Call(store, ex.requestMethod.uppercase(), params, files, ex.requestHeaders, host)
    }
}

private fun parseForm(s: String?): Map<String, String> = s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
    URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
}

/** Minimal multipart/form-data: text parts into params, parts with a filename into files (by part name). */
private fun parseMultipart(body: ByteArray, boundary: String, params: MutableMap<String, String>, files: MutableMap<String, Upload>) {
    val s = String(body, Charsets.ISO_8859_1) // one char per byte, so indexes are byte offsets
    val delimiter = "--$boundary"
    var pos = s.indexOf(delimiter)
    while (pos >= 0 && !s.startsWith("--", pos + delimiter.length)) {
        val start = s.indexOf("\r\n", pos) + 2
        val end = s.indexOf("\r\n$delimiter", start).takeIf { it >= 0 } ?: break
        val headerEnd = s.indexOf("\r\n\r\n", start)
        val headers = s.substring(start, headerEnd)
        val content = s.substring(headerEnd + 4, end).toByteArray(Charsets.ISO_8859_1)
        val name = Regex("""\bname="([^"]*)"""").find(headers)?.groupValues?.get(1)
        val filename = Regex("""filename="([^"]*)"""").find(headers)?.groupValues?.get(1)
        val partType = Regex("""(?i)content-type:\s*([^\r\n]+)""").find(headers)?.groupValues?.get(1)?.trim()
        if (name != null) {
            if (filename != null) files[name] = Upload(filename, partType ?: "application/octet-stream", content)
            else params[name] = String(content, Charsets.UTF_8)
        }
        pos = end + 2
    }
}

/** Runs the stub alone: args[0] = port (default 8080, 0 = a free port). */
fun main(args: Array<String>) {
    val server = StubServer(args.getOrNull(0)?.toInt() ?: 8080)
    server.start()
    println("Stub API server at ${server.baseUrl}")
}
