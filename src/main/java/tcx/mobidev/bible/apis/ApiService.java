package tcx.mobidev.bible.apis;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.ulti.LogUtil;

/**
 * Blocking calls to the app's server. The server address fixed in the code (https for the API) is
 * replaced by the Java system property "api.server" (e.g. http://127.0.0.1:43210) when that is set.
 */
public class ApiService {

    private static final String TAG = "ApiService";
    private static final String FIXED_SERVER = "^https?://203\\.0\\.113\\.10";
    private static final int TIMEOUT = 15000;

    public enum ApiRequestionType {
        TYPE_GET, TYPE_POST, TYPE_PUT, TYPE_DELETE
    }

    /**
     * Sends one request and returns the reply body as JSON, or null on any failure. POST and PUT
     * send params, "k=v&k=v" with each value made by encode, as a form body; GET and DELETE append
     * them to the url. With isAuthorization the signed-in user's token goes in an
     * "Authorization: Bearer" header.
     */
    public static JSONObject fetchData(Context context, String url, ApiRequestionType type, String params,
                                       boolean isAuthorization) {
        HttpURLConnection connection = null;
        try {
            url = serverUrl(url);
            String form = params == null ? "" : params;
            boolean hasBody = type == ApiRequestionType.TYPE_POST || type == ApiRequestionType.TYPE_PUT;
            if (!hasBody && !form.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(type.name().substring("TYPE_".length()));
            if (isAuthorization && Common.ACCESS_TOKEN != null && !Common.ACCESS_TOKEN.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + Common.ACCESS_TOKEN);
            }
            if (hasBody) {
                byte[] body = form.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            LogUtil.e(TAG, url + " - " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The url with the fixed server address replaced by the "api.server" property when that is set. */
    public static String serverUrl(String url) {
        String server = System.getProperty("api.server");
        if (server != null && !server.isEmpty()) {
            return url.replaceFirst(FIXED_SERVER, server);
        }
        return url;
    }

    /** One form value, URL-encoded as UTF-8 (null as "null", as StringBuffer.append writes it). */
    public static String encode(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
