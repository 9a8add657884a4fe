/*
 * Signs API requests by hashing the shared secret around a content string and returning the digest
 * as lower-case hex. The GET and POST helpers only build that content through RequestParams and
 * pass it to sign. The secret string is cached in the static ApiEndpoints.cachedKey, which every
 * signing call reads.
 */
package app.api;

import com.brinotor.http.core.RequestParams;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Request signature (gsm=md5): lower-case hex MD5 of key + content + key, where content is the
 * parameters sorted by name as name=value pairs joined by '&amp;' (values not url-encoded, objects
 * as JSON) and key is the signing secret of {@link ApiEndpoints}.
 */
public class SignUtils {

    private SignUtils() {
    }

    private static String key() {
        // The secret string is built from secretChars on first use and reused afterwards; it is
        // rebuilt if the cache is null or empty.
        if (ApiEndpoints.cachedKey == null || ApiEndpoints.cachedKey.length() == 0) {
            ApiEndpoints.cachedKey = new String(ApiEndpoints.secretChars);
        }
        return ApiEndpoints.cachedKey;
    }

    /**
     * Signature of ready-made content (see {@link RequestParams#getSignContent()}).
     */
    public static String sign(String content) {
        String key = key();
        // Null content counts as empty, so it signs as MD5 of the key repeated twice.
        return md5Hex(key + (content == null ? "" : content) + key);
    }

    /**
     * Signature of a GET: its query parameters.
     */
    public static String signGet(Map<String, ?> urlParams) {
        return sign(RequestParams.buildSignContent(urlParams));
    }

    /**
     * Signature of a POST: body and query parameters together (a query parameter wins on equal
     * names). postParams may be null (file uploads sign the query only).
     */
    public static String signPost(Map<String, ?> postParams, Map<String, ?> urlParams) {
        return sign(RequestParams.buildSignContent(postParams, urlParams));
    }

    private static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            // Each byte gives two hex digits, high nibble first; masking with 0xf undoes sign
            // extension, so byte -1 (0xff) gives 15 and 15, written "ff".
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
