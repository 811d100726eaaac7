package tcx.mobidev.bible.apis;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.ulti.LogUtil;

/**
 * Blocking calls to the app's server. The server address fixed in the code is replaced by the
 * Java system property "api.server" (e.g. http://127.0.0.1:43210) when that is set.
 */
public class ApiService {

    private static final String TAG = "ApiService";
    private static final String FIXED_SERVER = "http://203.0.113.10";
    private static final int TIMEOUT = 15000;

    public enum ApiRequestionType {
        TYPE_GET, TYPE_POST, TYPE_PUT, TYPE_DELETE
    }

    /**
     * Sends one request and returns the reply body as JSON, or null on any failure. POST and PUT
     * send params as a form body; GET and DELETE append them to the url. With isAuthorization the
     * signed-in user's token goes in an "Authorization: Bearer" header.
     */
    public static JSONObject fetchData(Context context, String url, ApiRequestionType type, String params,
                                       boolean isAuthorization) {
        HttpURLConnection connection = null;
        try {
            url = serverUrl(url);
            String form = encodeParams(params);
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
        if (server != null && !server.isEmpty() && url.startsWith(FIXED_SERVER)) {
            return server + url.substring(FIXED_SERVER.length());
        }
        return url;
    }

    /**
     * The callers build raw "k=v&k=v" strings; each key and value is URL-encoded here. An '&'
     * separates two parameters only where a parameter name and '=' follow it, so a value may hold '&'.
     */
    private static String encodeParams(String params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params == null || params.isEmpty()) {
            return "";
        }
        for (String pair : params.split("&(?=[A-Za-z_-]+=)")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }
}
