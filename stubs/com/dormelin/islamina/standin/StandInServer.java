// Stand-in for the web services the app reads and cannot reach here: the app's own server
// (Constants.BASE_URL + GetDuaOfTheDay, AppSlider, AppSliderUrdu, GetTodaysNotifications, and the
// absolute GET_ALL_POPULAR_NAAT, GET_ISLAMIC_EVENT and GET_ISLAMIC_CHANNEL), the Google Places nearby
// search and the Foursquare venue search. An HTTP server on 127.0.0.1 at a free port, run in-process
// by tests and the start: StandInServer.start().pointConstantsHere(). It answers from the files in
// stubs/standin-data (found from the working directory upwards), where {{SERVER}} stands for its own address, and serves placeholder.png for every
// path under /images/.
package com.dormelin.islamina.standin;

import com.dormelin.islamina.utils.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    private static final String[] HIJRI_MONTHS = {"Muharram", "Safar", "Rabi ul Awwal", "Rabi ul Thani",
            "Jumada al Awwal", "Jumada al Thani", "Rajab", "Shaban", "Ramadan", "Shawwal", "Dhul Qadah",
            "Dhul Hijjah"};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
    /** How far the place searches look when the request gives no radius, in metres. */
    private static final double DEFAULT_RADIUS = 50000;

    private static StandInServer running;

    private final HttpServer server;
    private final File dataDir;
    private volatile LocalDate today;

    /** Starts the server, or returns the one already running. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null)
            running = new StandInServer(findDataDir());
        return running;
    }

    private StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::answer);
        // The server's own dispatcher thread takes the daemon state of the thread that starts it:
        // started from a daemon thread, it never keeps the JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private int getPort() {
        return server.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:41234 */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Points Constants' web addresses at this server. */
    public StandInServer pointConstantsHere() {
        Constants.BASE_URL = getAddress() + "/GetData.asmx/";
        Constants.GET_ALL_POPULAR_NAAT = getAddress() + "/PNaats.aspx";
        Constants.GET_ISLAMIC_EVENT = getAddress() + "/IslamicEvents.json";
        Constants.GET_ISLAMIC_CHANNEL = getAddress() + "/json_news_channel.txt";
        Constants.GOOGLE_PLACES_URL = getAddress() + "/maps/api/place/nearbysearch/json?";
        Constants.FOURSQUARE_URL = getAddress() + "/v2/venues/search?";
        return this;
    }

    /** The day the server answers for (dua of the day, notifications, Islamic date); null for the clock's. */
    public StandInServer setToday(LocalDate day) {
        today = day;
        return this;
    }

    private static File findDataDir() {
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File data = new File(dir, "stubs/standin-data");
            if (data.isDirectory())
                return data;
        }
        throw new IllegalStateException("stubs/standin-data not found above " + System.getProperty("user.dir"));
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(dataDir, "placeholder.png").toPath()));
                return;
            }
            JsonElement body;
            switch (path) {
                case "/GetData.asmx/GetDuaOfTheDay":
                    body = duaOfTheDay();
                    break;
                case "/GetData.asmx/AppSlider":
                    body = data("banners-english.json");
                    break;
                case "/GetData.asmx/AppSliderUrdu":
                    body = data("banners-urdu.json");
                    break;
                case "/GetData.asmx/GetTodaysNotifications":
                    body = todaysNotifications();
                    break;
                case "/PNaats.aspx":
                    body = data("popular-naats.json");
                    break;
                case "/IslamicEvents.json":
                    body = islamicEvents();
                    break;
                case "/json_news_channel.txt":
                    body = data("islamic-channels.json");
                    break;
                case "/maps/api/place/nearbysearch/json":
                    body = placesNearby(query);
                    break;
                case "/v2/venues/search":
                    body = foursquareSearch(query);
                    break;
                default:
                    send(exchange, 404, "text/plain", ("Not here: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (rawQuery == null)
            return values;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return values;
    }

    private JsonElement data(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{{SERVER}}", getAddress()));
    }

    private LocalDate today() {
        return today != null ? today : LocalDate.now();
    }

    private static String hijriText(HijrahDate date) {
        return date.get(ChronoField.DAY_OF_MONTH) + " " + HIJRI_MONTHS[date.get(ChronoField.MONTH_OF_YEAR) - 1]
                + " " + date.get(ChronoField.YEAR);
    }

    /** The Gregorian day of the given Hijri day of month in the first Hijri year where it is not before from. */
    private static LocalDate nextGregorian(LocalDate from, int hijriMonth, int hijriDay) {
        int year = HijrahDate.from(from).get(ChronoField.YEAR);
        LocalDate day = LocalDate.from(HijrahDate.of(year, hijriMonth, hijriDay));
        return day.isBefore(from) ? LocalDate.from(HijrahDate.of(year + 1, hijriMonth, hijriDay)) : day;
    }

    /**
     * One dua a day, in turn from the file, with the naat audio base address, today's Islamic date,
     * the Ramadan switch (1 during Ramadan) and the day Ramadan begins (this one, or the next).
     */
    private JsonElement duaOfTheDay() throws IOException {
        JsonArray duas = data("dua-of-the-day.json").getAsJsonArray();
        LocalDate day = today();
        HijrahDate hijri = HijrahDate.from(day);
        boolean ramadan = hijri.get(ChronoField.MONTH_OF_YEAR) == 9;
        JsonObject dua = duas.get(day.getDayOfYear() % duas.size()).getAsJsonObject();
        dua.addProperty("HWPath", getAddress() + "/naats/");
        dua.addProperty("TodayDate", hijriText(hijri));
        dua.addProperty("RamadanSwitch", ramadan ? 1 : 0);
        LocalDate ramadanStart = ramadan ? LocalDate.from(hijri.with(ChronoField.DAY_OF_MONTH, 1)) : nextGregorian(day, 9, 1);
        dua.addProperty("RamadanDate", DATE.format(ramadanStart));
        JsonArray answer = new JsonArray();
        answer.add(dua);
        return answer;
    }

    /** One entry of each category, in the file's order of categories, in turn by the day. */
    private JsonElement todaysNotifications() throws IOException {
        Map<String, List<JsonElement>> byCategory = new LinkedHashMap<>();
        for (JsonElement entry : data("daily-notifications.json").getAsJsonArray()) {
            String category = entry.getAsJsonObject().get("Category").getAsString();
            if (!byCategory.containsKey(category))
                byCategory.put(category, new ArrayList<JsonElement>());
            byCategory.get(category).add(entry);
        }
        int day = today().getDayOfYear();
        JsonArray answer = new JsonArray();
        for (List<JsonElement> entries : byCategory.values())
            answer.add(entries.get(day % entries.size()));
        return answer;
    }

    /** Each event's next day (today or later), with its Islamic date, soonest first. */
    private JsonElement islamicEvents() throws IOException {
        LocalDate day = today();
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement element : data("islamic-events.json").getAsJsonArray()) {
            JsonObject given = element.getAsJsonObject();
            LocalDate date = nextGregorian(day, given.get("HijriMonth").getAsInt(), given.get("HijriDay").getAsInt());
            JsonObject event = new JsonObject();
            event.addProperty("Title", given.get("Title").getAsString());
            event.addProperty("Arabicdate", hijriText(HijrahDate.from(date)));
            event.addProperty("Date", DATE.format(date));
            event.addProperty("sortKey", date.toEpochDay());
            events.add(event);
        }
        Collections.sort(events, Comparator.comparingLong(event -> event.get("sortKey").getAsLong()));
        JsonArray answer = new JsonArray();
        for (JsonObject event : events) {
            event.remove("sortKey");
            answer.add(event);
        }
        return answer;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement element : values) {
            if (element.getAsString().equalsIgnoreCase(value))
                return true;
        }
        return false;
    }

    /** "lat,lng" as two numbers; anything else fails the request. */
    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** The places that pass the test and lie within radius of the point, nearest first, with their distance. */
    private List<Map.Entry<JsonObject, Double>> nearest(double[] point, double radius, PlaceTest test) throws IOException {
        List<Map.Entry<JsonObject, Double>> found = new ArrayList<>();
        for (JsonElement element : data("places.json").getAsJsonArray()) {
            JsonObject place = element.getAsJsonObject();
            double metres = distance(point[0], point[1], place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (metres <= radius && test.passes(place))
                found.add(new AbstractMap.SimpleEntry<>(place, metres));
        }
        // Results always come nearest first here and any rankby argument is ignored, whereas
        // Google Places without rankby=distance orders its results by prominence.
        Collections.sort(found, Comparator.comparingDouble(Map.Entry::getValue));
        return found;
    }

    private interface PlaceTest {
        boolean passes(JsonObject place);
    }

    /** Google Places nearby search: location, and optionally type, keyword and radius. */
    private JsonElement placesNearby(Map<String, String> query) throws IOException {
        // The reply holds only results, with no status field, unlike Google Places, which always
        // reports a status such as OK or ZERO_RESULTS. No API key is asked for or checked here,
        // while the real service refuses requests without a valid key.
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        answer.add("results", results);
        double[] point = latLng(query.get("location"));
        final String type = query.get("type");
        final String keyword = query.get("keyword");
        double radius = query.containsKey("radius") ? Double.parseDouble(query.get("radius")) : DEFAULT_RADIUS;
        List<Map.Entry<JsonObject, Double>> found = nearest(point, radius, place -> {
            if (type != null && !contains(place.getAsJsonArray("googleTypes"), type))
                return false;
            if (keyword == null)
                return true;
            String words = (place.get("name").getAsString() + " " + place.get("address").getAsString() + " "
                    + place.getAsJsonArray("googleTypes") + " " + place.getAsJsonArray("keywords")).toLowerCase(Locale.US);
            return words.contains(keyword.toLowerCase(Locale.US));
        });
        for (Map.Entry<JsonObject, Double> entry : found) {
            JsonObject place = entry.getKey();
            JsonObject location = new JsonObject();
            location.add("lat", place.get("lat"));
            location.add("lng", place.get("lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            result.add("geometry", geometry);
            result.add("icon", place.get("icon"));
            result.add("name", place.get("name"));
            result.addProperty("vicinity", place.get("address").getAsString() + ", " + place.get("city").getAsString());
            results.add(result);
        }
        return answer;
    }

    /** Foursquare venue search: ll, and optionally radius and categoryId (comma-separated). */
    private JsonElement foursquareSearch(Map<String, String> query) throws IOException {
        // The reply has no meta object, which real Foursquare v2 replies carry beside response
        // with the result code. Client credentials and the version argument are ignored here
        // rather than checked.
        JsonObject answer = new JsonObject();
        JsonObject response = new JsonObject();
        answer.add("response", response);
        double[] point = latLng(query.get("ll"));
        final List<String> categories = new ArrayList<>();
        if (query.containsKey("categoryId"))
            Collections.addAll(categories, query.get("categoryId").split(","));
        double radius = query.containsKey("radius") ? Double.parseDouble(query.get("radius")) : DEFAULT_RADIUS;
        List<Map.Entry<JsonObject, Double>> found = nearest(point, radius, place -> {
            if (categories.isEmpty())
                return true;
            for (JsonElement category : place.getAsJsonArray("foursquareCategories")) {
                if (categories.contains(category.getAsJsonObject().get("id").getAsString()))
                    return true;
            }
            return false;
        });
        JsonArray venues = new JsonArray();
        for (Map.Entry<JsonObject, Double> entry : found) {
            JsonObject place = entry.getKey();
            JsonObject location = new JsonObject();
            location.add("address", place.get("address"));
            location.add("lat", place.get("lat"));
            location.add("lng", place.get("lng"));
            location.addProperty("distance", Math.round(entry.getValue()));
            location.add("cc", place.get("cc"));
            location.add("city", place.get("city"));
            location.add("country", place.get("country"));
            JsonArray formatted = new JsonArray();
            formatted.add(place.get("address"));
            formatted.add(place.get("city"));
            formatted.add(place.get("country"));
            location.add("formattedAddress", formatted);
            JsonObject venue = new JsonObject();
            venue.add("id", place.get("id"));
            venue.add("name", place.get("name"));
            venue.add("location", location);
            venue.addProperty("referralId", "v-" + place.get("id").getAsString());
            venue.addProperty("hasPerk", false);
            venues.add(venue);
        }
        response.add("venues", venues);
        response.addProperty("confident", false);
        return answer;
    }
}
