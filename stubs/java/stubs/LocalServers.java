/*
 * Starts the stand-ins for the web service and the directions service on 127.0.0.1, once per run,
 * and points the app at them through the system properties travelmate.url and directions.url.
 */
package stubs;

public class LocalServers {
    public static WebService webService;

    public static synchronized WebService start() throws Exception {
        if (webService == null) {
            webService = WebService.start(0);
            System.setProperty("travelmate.url", webService.url());
            System.setProperty("directions.url", DirectionsService.start(0).url());
        }
        return webService;
    }
}
