// Stands in for the request side of the app's API servers: one HTTP call to the stand-in, with its
// parameters (query, JSON / form / multipart body), headers and the user its token names.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

final class Call {

    /** Key the app encrypts account fields with (DesCipherUtils, DES/CBC). */
    private static final String DES_KEY = "<DES_KEY>";

    final String method;
    /** Path below the stand-in's root, without the leading '/', e.g. "v1/manga/getDetail". */
    final String path;
    /** Query and body parameters merged (a body value wins); JSON values stay JSON. */
    final JSONObject params = new JSONObject(true);
    /** Uploaded files by part name. */
    final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** Raw body (after gzip), for the log centre. */
    byte[] body = new byte[0];
    final String token;
    final StandInState state;

    Call(HttpExchange exchange, String path, StandInState state) throws IOException {
        this.method = exchange.getRequestMethod();
        this.path = path;
        this.state = state;
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        this.token = auth == null ? "" : auth.trim();
        parseQuery(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.toLowerCase().contains("gzip")) {
            in = new GZIPInputStream(in);
        }
        body = readAll(in);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length > 0) {
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("application/json")) {
                Object json = parseJson(new String(body, StandardCharsets.UTF_8));
                if (json instanceof JSONObject) {
                    params.putAll((JSONObject) json);
                }
            }
        }
    }

    // ---- parameters ----

    String str(String name) {
        return str(name, "");
    }

    String str(String name, String def) {
        Object v = params.get(name);
        if (v == null) {
            return def;
        }
        return v instanceof String ? (String) v : JSON.toJSONString(v);
    }

    int num(String name, int def) {
        String v = str(name, "").trim();
        if (v.isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    long longNum(String name, long def) {
        String v = str(name, "").trim();
        try {
            return v.isEmpty() ? def : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A list parameter: a JSON array in a JSON body, or JSON text in a form or query. */
    JSONArray array(String name) {
        Object v = params.get(name);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String && ((String) v).trim().startsWith("[")) {
            Object parsed = parseJson((String) v);
            if (parsed instanceof JSONArray) {
                return (JSONArray) parsed;
            }
        }
        return new JSONArray();
    }

    JSONObject object(String name) {
        Object v = params.get(name);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String && ((String) v).trim().startsWith("{")) {
            Object parsed = parseJson((String) v);
            if (parsed instanceof JSONObject) {
                return (JSONObject) parsed;
            }
        }
        return new JSONObject();
    }

    /**
     * A field the app sends DES-encrypted (hex): decrypted with the app's own DesCipherUtils when
     * it is on the class path and can read it, else taken as it came.
     */
    String secret(String name) {
        return decryptDes(str(name, ""));
    }

    static String decryptDes(String v) {
        if (v.isEmpty() || !v.matches("(?i)[0-9a-f]+") || v.length() % 16 != 0) {
            return v;
        }
        try {
            Class<?> util = Class.forName("com.soltetia.cartoon.common.utils.DesCipherUtils");
            Method m = util.getMethod("decryptDes", String.class, String.class);
            Object plain = m.invoke(null, v, DES_KEY);
            return plain == null ? v : plain.toString();
        } catch (Throwable e) {
            return v;
        }
    }

    /** The uploaded files; a call that carries none is refused. */
    Map<String, byte[]> requireFiles() throws ApiError {
        if (files.isEmpty()) {
            throw new ApiError(AccountRoutes.ERR_INPUT, "file.empty", "Please choose a picture");
        }
        return files;
    }

    // ---- user ----

    /** The user whose token the call carries, or null. */
    StandInState.User user() {
        return state.userByToken(token);
    }

    /**
     * The caller, anonymous or signed in. An unknown token answers 40010: the app then logs a
     * signed-in user in again, or makes a new anonymous user.
     */
    StandInState.User requireUser() throws ApiError {
        StandInState.User u = user();
        if (u == null) {
            throw new ApiError(40010, "user.token.invalid", "Invalid or expired token");
        }
        return u;
    }

    /** A signed-in (registered) user; 40009 sends the app to the login screen. */
    StandInState.User requireAccount() throws ApiError {
        StandInState.User u = user();
        if (u == null || u.anonymous) {
            throw new ApiError(40009, "user.notLogin", "Please log in first");
        }
        return u;
    }

    /** The caller's id, or 0 for none. */
    int userId() {
        StandInState.User u = user();
        return u == null ? 0 : u.id;
    }

    // ---- parsing ----

    private void parseQuery(String raw) {
        if (raw != null && !raw.isEmpty()) {
            parseForm(raw);
        }
    }

    private void parseForm(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(k, v);
        }
    }

    private void parseMultipart(String contentType) {
        int b = contentType.toLowerCase().indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.indexOf('"', 1));
        }
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            if (name != null) {
                if (headerValue(headers, "filename") != null) {
                    files.put(name, data);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String lower = headers.toLowerCase();
        int i = lower.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = lower.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        int e = headers.indexOf('"', s);
        return e < 0 ? null : headers.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static Object parseJson(String text) {
        try {
            return JSON.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
