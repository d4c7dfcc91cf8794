/*
 * Stand-in for the TravelMate web service (the ASMX service that config.WEB_SERVICE_URL names),
 * which can't be had here: a plain HTTP server on 127.0.0.1 that answers each method the app posts
 * to, from its own data file webservice.json, and keeps the positions uploaded to it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebService {
    private static final Pattern PLACES = Pattern.compile("Search(Police|Dealers|Hospital)By(UserLocation|NameProvinceDistrict)");
    private static final int NEAREST = 10;

    /** The sp_save_txn_user_travelmate_location objects uploaded, oldest first. */
    public final List<JSONObject> uploads = Collections.synchronizedList(new ArrayList<>());
    private final JSONObject data;
    private final HttpServer server;

    private WebService(int port) throws Exception {
        data = new JSONObject(read(WebService.class.getResourceAsStream("webservice.json")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static WebService start(int port) throws Exception {
        return new WebService(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/TravelMateService.asmx";
    }

    private void handle(HttpExchange exchange) {
        int status = 200;
        String reply;
        try {
            String path = exchange.getRequestURI().getPath();
            reply = answer(path.substring(path.lastIndexOf('/') + 1), form(read(exchange.getRequestBody())));
        } catch (Exception e) {
            status = 500;
            reply = e.getMessage();
        }
        send(exchange, status, "text/plain", reply);
    }

    static void send(HttpExchange exchange, int status, String type, String reply) {
        try {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    private String answer(String method, Map<String, String> form) throws Exception {
        Matcher places = PLACES.matcher(method);
        if (places.matches()) {
            JSONArray kind = data.getJSONArray(places.group(1));
            return places.group(2).equals("UserLocation")
                    ? nearest(kind, Double.parseDouble(form.get("latitude")), Double.parseDouble(form.get("longtitude")))
                    : search(kind, field(form, places.group(1).toLowerCase() + "Name"), field(form, "provinceID"), field(form, "districtID"));
        }
        if (method.equals("GetDistrictByProvinceId")) {
            return matching(data.getJSONArray("districts"), "", "PROVINCEID", field(form, "accProvinceId"), "", "").toString();
        }
        if (method.equals("UploadTxnUserTravelmateLocation")) {
            JSONObject location = new JSONObject(form.get("strJson")).getJSONObject("sp_save_txn_user_travelmate_location");
            if (location.optString("USER_TRAVELMATE_LOCATION_PHONE").isEmpty()) {
                throw new IllegalArgumentException("USER_TRAVELMATE_LOCATION_PHONE is required");
            }
            uploads.add(location);
            return "saved";
        }
        if (method.startsWith("Get") && data.has(method)) {
            return data.getJSONArray(method).toString();
        }
        throw new IllegalArgumentException("unknown method " + method);
    }

    /** The places nearest to the position, nearest first. */
    private String nearest(JSONArray kind, double latitude, double longitude) throws Exception {
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = 0; i < kind.length(); i++) {
            sorted.add(kind.getJSONObject(i));
        }
        sorted.sort((a, b) -> Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
        return new JSONArray(sorted.subList(0, Math.min(NEAREST, sorted.size()))).toString();
    }

    private static double distance(JSONObject place, double latitude, double longitude) {
        return DirectionsService.meters(latitude, longitude,
                Double.parseDouble(place.optString("LATITUDE")), Double.parseDouble(place.optString("LONGITUDE")));
    }

    private String search(JSONArray kind, String name, String province, String district) throws Exception {
        JSONArray found = matching(kind, name, "PROVINCEID", province, "DISTRICTID", district);
        return found.length() == 0 ? data.getString("no_result") : found.toString();
    }

    /** The rows whose NAME contains name and whose two keys equal the given values; an empty value matches all. */
    private static JSONArray matching(JSONArray rows, String name, String key1, String value1, String key2, String value2) throws Exception {
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("NAME").contains(name)
                    && (value1.isEmpty() || value1.equals(row.optString(key1)))
                    && (value2.isEmpty() || value2.equals(row.optString(key2)))) {
                found.put(row);
            }
        }
        return found;
    }

    private static String field(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value.trim();
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
