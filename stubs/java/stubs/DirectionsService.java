/*
 * Stand-in for the directions web service that MapUtils.getDirectionsUrl names: a plain HTTP server
 * on 127.0.0.1 that answers /json?origin=LAT,LNG&destination=LAT,LNG in the Directions API's JSON
 * shape. Its route runs north or south to the destination's latitude, then east or west to it, and
 * its distance is the length of those two legs.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectionsService {
    private final HttpServer server;

    private DirectionsService(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/json", this::handle);
        server.start();
    }

    public static DirectionsService start(int port) throws Exception {
        return new DirectionsService(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) {
        int status = 200;
        String reply;
        try {
            double[] origin = null, destination = null;
            // Parameters but origin and destination are ignored, key and mode included; the
            // Directions API needs a key.
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] field = pair.split("=", 2);
                if (field[0].equals("origin")) {
                    origin = point(field[1]);
                } else if (field[0].equals("destination")) {
                    destination = point(field[1]);
                }
            }
            reply = route(origin, destination).toString();
        } catch (Exception e) {
            status = 400;
            reply = "{\"routes\":[],\"status\":\"INVALID_REQUEST\"}";
        }
        WebService.send(exchange, status, "application/json", reply);
    }

    private static double[] point(String value) throws Exception {
        String[] parts = URLDecoder.decode(value, "UTF-8").split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    private static JSONObject route(double[] origin, double[] destination) throws Exception {
        // An L through this corner, not a road route as from the Directions API.
        double[] corner = {destination[0], origin[1]};
        JSONArray steps = new JSONArray().put(step(origin, corner)).put(step(corner, destination));
        int meters = steps.getJSONObject(0).getJSONObject("distance").getInt("value")
                + steps.getJSONObject(1).getJSONObject("distance").getInt("value");
        JSONObject leg = new JSONObject().put("distance", distance(meters)).put("steps", steps)
                .put("start_location", location(origin)).put("end_location", location(destination));
        // Routes hold only legs, lacking the overview_polyline and bounds of Directions API
        // routes; legs and steps lack duration.
        return new JSONObject().put("status", "OK")
                .put("routes", new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(leg))));
    }

    /**
     * Steps lack the Directions API's polyline and html_instructions.
     */
    private static JSONObject step(double[] from, double[] to) throws Exception {
        return new JSONObject().put("start_location", location(from)).put("end_location", location(to))
                .put("distance", distance((int) Math.round(meters(from[0], from[1], to[0], to[1]))));
    }

    private static JSONObject location(double[] point) throws Exception {
        return new JSONObject().put("lat", point[0]).put("lng", point[1]);
    }

    /** The Directions API's distance: meters, and a text in km from one kilometre on. */
    private static JSONObject distance(int meters) throws Exception {
        String text = meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0);
        return new JSONObject().put("text", text).put("value", meters);
    }

    /** Great-circle distance between two points, in meters. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
