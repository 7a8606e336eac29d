/*
 * Builds the endpoint URLs once at class load from the api.base.url system property, so later
 * changes to baseUrl do not reach them.
 */
package app.net.api;

public class ApiConfig {

    public static String baseUrl = System.getProperty("api.base.url", "https://api-server.example");

    public static final String loginUrl = baseUrl + "/microCloud/login";
    public static final String gameEnterUrl = baseUrl + "/microCloud/game/into";
    public static final String gameExitUrl = baseUrl + "/microCloud/game/exit";
}
