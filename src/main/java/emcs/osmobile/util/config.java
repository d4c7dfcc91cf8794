/*
 * Holds the web service endpoint, visible only within this package.
 */
package emcs.osmobile.util;

public class config {
	static final String WEB_SERVICE_URL = "http://service.example/mobileGarageWS/TravelMateService.asmx";
}
