/*
 * Stand-in for the ad-config server the app's mediation reads (strings geoipjsonserver and
 * mymediation_json point at it): a small HTTP server on 127.0.0.1 answering /geoip with a country
 * code and /mediation/<package>.json with a mediation config whose waterfalls try network entries
 * (which fail through the SDK stand-ins) and then a house ("direct") ad; it also serves the house
 * ads' icon and image.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public final class AdConfigServer implements AutoCloseable {
    /** The port the app's settings (strings geoipjsonserver, mymediation_json) point at. */
    public static final int PORT = 8787;
    public static final String PACKAGE = "com.ixsavo";
    public static final String[] NATIVE_BANNER_UNITS = {"main_activity_banner_ad"};
    public static final String[] NATIVE_ADVANCED_UNITS = {"exit_dialog_banner_ad",
            "start_mirroring_banner_ad", "select_layout_banner_ad", "select_language_banner_ad",
            "select_tv_banner_ad"};
    public static final String INTERSTITIAL_UNIT = "onboarding_interstitial_ad";

    /** Answer of /geoip; null answers 404. */
    public volatile String countryCode = "US";
    /** Body of /mediation/com.ixsavo.json; null answers 404. */
    public volatile String config;
    public final String baseUrl;

    private final HttpServer server;
    private final byte[] icon = png(0xFF1565C0);
    private final byte[] media = png(0xFF2E7D32);

    public AdConfigServer() throws IOException {
        this(PORT);
    }

    public AdConfigServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        config = sampleConfig(baseUrl);
        server.createContext("/", this::handle);
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String country = countryCode;
        String json = config;
        byte[] body = null;
        String type = "application/json";
        if (path.equals("/geoip") && country != null) {
            body = ("{\"countryCode\": \"" + country + "\"}").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/mediation/" + PACKAGE + ".json") && json != null) {
            body = json.getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/icon.png") || path.equals("/media.png")) {
            body = path.equals("/icon.png") ? icon : media;
            type = "image/png";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Countries US and DEFAULT get flows "us" and "default", alike but for the house ad's title;
     * onboarding interstitials are capped to one a minute.
     */
    public static String sampleConfig(String baseUrl) {
        return "{\"cap_secs\": {\"" + INTERSTITIAL_UNIT + "\": 60},"
                + " \"countries\": {\"US\": \"us\", \"DEFAULT\": \"default\"},"
                + " \"waterfalls\": {\"us\": " + waterfalls(baseUrl, "US house ad") + ","
                + " \"default\": " + waterfalls(baseUrl, "House ad") + "}}";
    }

    private static String waterfalls(String baseUrl, String title) {
        String house = direct(baseUrl, title);
        StringBuilder units = new StringBuilder("{\"" + INTERSTITIAL_UNIT + "\": [" + network("admob")
                + ", " + network("admob_rewarded") + ", " + network("admob_rewarded_interstitial")
                + ", " + network("admob_app_open") + ", " + network("facebook_interstitial") + ", "
                + house + "]");
        for (String unit : NATIVE_BANNER_UNITS) {
            units.append(", \"").append(unit).append("\": [").append(network("admob_banner"))
                    .append(", ").append(network("admob_inline")).append(", ")
                    .append(network("facebook_native_banner")).append(", ").append(network("admob"))
                    .append(", ").append(house).append("]");
        }
        for (String unit : NATIVE_ADVANCED_UNITS) {
            units.append(", \"").append(unit).append("\": [").append(network("admob")).append(", ")
                    .append(network("facebook_native_ad")).append(", ").append(house).append("]");
        }
        return units.append("}").toString();
    }

    public static String network(String adNetwork) {
        return "{\"type\": \"network\", \"data\": {\"ad_network\": \"" + adNetwork
                + "\", \"unit_id\": \"stand-in-" + adNetwork + "\"}}";
    }

    public static String direct(String baseUrl, String title) {
        return "{\"type\": \"direct\", \"data\": [{\"icon\": \"" + baseUrl + "/icon.png\", \"title\": \""
                + title + "\", \"description\": \"A house ad from the config server.\", \"CTA\": \"Open\","
                + " \"link\": \"https://example.com/house-ad\", \"media\": \"" + baseUrl + "/media.png\"}]}";
    }

    private static byte[] png(int argb) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
