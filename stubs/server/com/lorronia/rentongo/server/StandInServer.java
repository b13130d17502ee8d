/*
 * Stands in for the app's backend (api.example), Google's web APIs (maps.googleapis.com: place
 * autocomplete, place details, directions), Instamojo's payment status (api.instamojo.com) and
 * the image hosts that the app names. Written from the app's calls and models; one HTTPS server on
 * the JDK's HttpsServer, state in memory, seeded from stubs/server/data.json. Billing answers
 * unpaid: only markPaid, called by a test, makes a payment paid.
 */
package com.lorronia.rentongo.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer implements HttpHandler {

    private static final long DAY = 24L * 3600 * 1000;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data, content, fees;
    private final HttpsServer server;

    private final Set<String> preAuthorised = new HashSet<>(), refreshTokens = new HashSet<>();
    private final Set<String> instamojoTokens = new HashSet<>(), paid = new HashSet<>();
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>(), userTokens = new HashMap<>(), sms = new HashMap<>();
    private final Map<String, Long> otpVerified = new HashMap<>();
    private final Map<String, JsonObject> customers = new HashMap<>();
    private final Map<String, Double> wallets = new HashMap<>();
    private final Map<String, JsonArray> walletHistory = new HashMap<>();
    private final Map<Long, JsonObject> orders = new HashMap<>();
    private final Map<String, JsonObject> paytm = new HashMap<>(), paytmAddMoney = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> places = new ArrayList<>();
    private long nextOrderId = 1001, nextCustomerId = 1;
    private byte[] placeholder;
    private Matcher m;
    private boolean down;

    /** Starts the server on port 443 of the address that the hosts file gives for api.example. */
    public static StandInServer start() throws Exception {
        return new StandInServer(System.getProperty("stand-in.data", "stubs/server/data.json"),
                System.getProperty("stand-in.keystore", "target/server.jks"));
    }

    private StandInServer(String dataFile, String keyStoreFile) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        content = data.getAsJsonObject("content");
        fees = data.getAsJsonObject("fees");
        for (JsonElement e : data.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            places.add(place("city-" + l(c, "cityId"), c.get("cityName").getAsString(), c.get("cityName").getAsString() + ", India", c, true));
        }
        for (JsonElement e : data.getAsJsonArray("locations")) {
            JsonObject c = e.getAsJsonObject();
            places.add(place("loc-" + l(c, "locId"), c.get("locName").getAsString(), c.get("locAddress").getAsString() + ", India", c, false));
        }
        for (JsonElement e : data.getAsJsonArray("owners")) {
            JsonObject c = e.getAsJsonObject();
            places.add(place("owner-" + l(c, "ownerId"), c.get("ownerCompanyName").getAsString(),
                    c.get("subLocality").getAsString() + ", " + c.get("city").getAsString() + ", India", c, false));
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.out.println("[stand-in server] listening on " + server.getAddress());
    }

    public void stop() {
        server.stop(0);
    }

    /** A test's own call: the payment (Instamojo payment id or Paytm order id) counts as paid. */
    public synchronized void markPaid(String id) {
        paid.add(id);
        JsonObject addMoney = paytmAddMoney.remove(id);
        if (addMoney != null) {
            JsonObject account = paytm.get(s(addMoney, "mobile"));
            account.addProperty("balance", d(account, "balance") + d(addMoney, "amount"));
        }
    }

    /** The last OTP sent to a mobile number, as the phone's SMS would show it. */
    public synchronized String otp(String mobile) {
        return sms.get(mobile);
    }

    /** A test's own call: while "true", the backend fails every call with 503, as a server that is down. */
    public synchronized void down(String down) {
        this.down = Boolean.parseBoolean(down);
    }

    // ---------------------------------------------------------------- HTTP

    private static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    @Override
    public void handle(HttpExchange ex) {
        Reply reply;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            synchronized (this) {
                reply = route(host, ex.getRequestMethod(), path, query, buffer.toByteArray(),
                        ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, obj("error", "Internal Server Error", "message", String.valueOf(e)));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            ex.getResponseBody().write(reply.body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Reply route(String host, String method, String path, Map<String, String> q, byte[] raw, String auth) throws Exception {
        String text = new String(raw, StandardCharsets.UTF_8);
        switch (host) {
            case "api.example":
                if (down) {
                    return json(503, obj("error", "Service Unavailable"));
                }
                return backend(method, path, q, text, auth);
            case "maps.googleapis.com":
                // Every Maps request answers HTTP 200 and no key parameter is read, whereas
                // Google's web APIs answer REQUEST_DENIED when the key is missing or not valid.
                return json(200, google(path, q));
            case "api.instamojo.com":
                // Only Bearer tokens that this server's instamojoAuthToken route handed out pass,
                // and the reply carries just id and status, far fewer fields than Instamojo's own
                // payment object.
                if (is(path, "/v2/payments/([^/]+)/?")) {
                    if (auth == null || !instamojoTokens.contains(auth.replaceFirst("^Bearer ", ""))) {
                        return json(401, obj("success", false, "message", "Authentication credentials were not provided."));
                    }
                    return json(200, obj("id", m.group(1), "status", paid.contains(m.group(1))));
                }
                return json(404, obj("success", false, "message", "Not found."));
            default:
                return image(host, method, path, raw);
        }
    }

    private Reply backend(String method, String path, Map<String, String> q, String text, String auth) throws Exception {
        JsonObject in = text.trim().startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
        if (is(path, "/app/user/verifyUser/?")) {
            if (!method.equals("POST")) {
                return json(405, obj("error", "Method Not Allowed"));
            }
            boolean ok = s(in, "userId") != null && s(data.getAsJsonObject("client"), "preAuthClientId").equals(s(in, "hashCodePasssword"));
            if (ok) {
                preAuthorised.add(s(in, "userId"));
            }
            return json(200, obj("statusMessage", String.valueOf(ok)));
        }
        if (is(path, "/app/oauth/token/?")) {
            return oauth(method, q.isEmpty() ? form(text) : q, auth);
        }
        if (path.startsWith("/app/rogApi/")) {
            String token = q.get("access_token");
            Long expiry = accessTokens.get(token);
            if (!userTokens.containsKey(token) && (expiry == null || expiry < System.currentTimeMillis())) {
                return json(401, obj("error", "invalid_token", "error_description", "Invalid access token: " + token));
            }
        }
        if (is(path, "/app/rogApi/location/getCityList/?")) {
            JsonArray cities = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                cities.add(obj("cityId", c.get("cityId"), "cityName", c.get("cityName"), "picUrl", c.get("picUrl"), "commute", c.get("commute")));
            }
            return ok(cities);
        }
        if (is(path, "/app/rogApi/location/(\\d+)/getLocations/?")) {
            JsonArray list = new JsonArray();
            for (JsonObject loc : locations(Long.parseLong(m.group(1)))) {
                list.add(obj("locId", loc.get("locId"), "locName", loc.get("locName"), "locAddress", loc.get("locAddress"),
                        "latitude", loc.get("latitude"), "longitude", loc.get("longitude")));
            }
            return ok(list);
        }
        if (is(path, "/app/rogApi/content/?")) {
            return ok(content);
        }
        if (is(path, "/app/rogApi/rogNotifications/otp/(\\d+)/verify/([^/]+)(/[^/]*)?/?")) {
            return json(200, verifyOtp(m.group(2), m.group(1)));
        }
        if (is(path, "/app/rogApi/rogNotifications/otp/([^/]+)/?")) {
            String mobile = m.group(1);
            if (!mobile.matches("[6-9]\\d{9}")) {
                return json(200, obj("statusMessage", false, "payload", "Invalid mobile number"));
            }
            String otp = String.format("%04d", random.nextInt(10000));
            otps.put(mobile, otp);
            sms.put(mobile, otp);
            System.out.println("[stand-in SMS] OTP for " + mobile + ": " + otp);
            return ok("OTP sent to " + mobile);
        }
        if (is(path, "/app/rogApi/rogCustomers/signup/?")) {
            return json(200, signUp(in));
        }
        if (is(path, "/app/rogApi/rogCustomers/(findCustomer|updateCustomer)/?")) {
            JsonObject customer = customers.get(mobileOf(in));
            if (customer == null) {
                return json(200, obj("statusMessage", false, "message", "Customer not found"));
            }
            if (m.group(1).equals("updateCustomer")) {
                for (String key : new String[]{"name", "email", "dob", "licenseNumber", "licenseState", "addressLine1",
                        "addressLocality", "addressCity", "addressPincode", "emergencyContactNumber"}) {
                    if (in.has(key) && !in.get(key).isJsonNull()) {
                        customer.addProperty(key, in.get(key).getAsString());
                    }
                }
            }
            return ok(customerView(customer));
        }
        if (is(path, "/app/rogApi/rogCustomers/addWallet/?")) {
            String mobile = mobileOf(in);
            if (!customers.containsKey(mobile)) {
                return json(200, obj("statusMessage", false, "message", "Customer not found"));
            }
            String paymentId = s(in, "paymentId");
            if ("PS".equals(s(in, "paymentStatus")) && paid.remove(paymentId)) {
                walletEntry(mobile, 0, d(in, "ammount"), "Money added to wallet (" + paymentId + ")");
            }
            return ok(obj("totalWalletAmmount", wallets.get(mobile)));
        }
        if (is(path, "/app/rogApi/instamojoAuthToken/?")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            instamojoTokens.add(token);
            return ok(obj("access_token", token));
        }
        if (is(path, "/app/rogApi/inventory/rogList/?")) {
            return ok(inventories(in));
        }
        if (is(path, "/app/rogApi/rogOrders/createOrder/?")) {
            return json(200, commuteOrder(in, q.get("access_token")));
        }
        if (is(path, "/app/rogApi/rogCoupons/(apply|remove)/?")) {
            return json(200, commuteCoupon(m.group(1).equals("apply"), in));
        }
        if (is(path, "/app/rogApi/rides/bookRide/?")) {
            return json(200, bookCommute(in));
        }
        if (is(path, "/app/rogApi/rides/(\\d+)/cancelRide/?")) {
            return json(200, cancelCommute(Long.parseLong(m.group(1))));
        }
        if (is(path, "/app/rogApi/rides/(\\d+)/getRide/?")) {
            return json(200, myRides(Long.parseLong(m.group(1))));
        }
        if (is(path, "/app/api/customers/([^/]+)/(wallet|wallethistory|referral)/?")) {
            String mobile = m.group(1);
            if (!customers.containsKey(mobile)) {
                return json(200, obj("success", false, "message", "Customer not found"));
            }
            if (m.group(2).equals("wallet")) {
                return json(200, obj("success", true, "payload", obj("amount", wallets.get(mobile))));
            }
            if (m.group(2).equals("wallethistory")) {
                return json(200, obj("success", true, "payload", walletHistory.get(mobile)));
            }
            JsonObject customer = customers.get(mobile);
            if (!customer.has("referralCode")) {
                customer.addProperty("referralCode", "ROG" + l(customer, "customerId") + mobile.substring(6));
            }
            String message = s(data.getAsJsonObject("referral"), "message").replace("$$$", s(customer, "referralCode"));
            return json(200, obj("success", true, "payload", obj("referralCode", customer.get("referralCode"), "message", message)));
        }
        if (is(path, "/app/api/v2.0/productsearch/?")) {
            return json(200, obj("success", true, "payload", productSearch(in)));
        }
        if (is(path, "/app/api/v2.0/customers/([^/]+)/orders/?")) {
            return json(200, travelOrder(m.group(1), in));
        }
        if (is(path, "/app/api/v2.0/orders/(extendOrder/)?(\\d+)/invoice/?")) {
            JsonObject order = orders.get(Long.parseLong(m.group(2)));
            if (order == null) {
                return json(200, obj("success", false, "message", "Order not found"));
            }
            order.add("invoiceInput", in);
            order.remove("coupon");
            return json(200, obj("success", true, "payload", invoice(order)));
        }
        if (is(path, "/app/api/v2.0/orders/(\\d+)/coupons/([^/]+)/?")) {
            return json(200, travelCoupon(orders.get(Long.parseLong(m.group(1))), URLDecoder.decode(m.group(2), "UTF-8")));
        }
        if (is(path, "/app/api/v2.0/orders/(extendOrder/)?(\\d+)/paymentstatus/?")) {
            return json(200, travelPayment(orders.get(Long.parseLong(m.group(2))), in));
        }
        if (is(path, "/app/api/v2.0/orders/(\\d+)/cancelRide/?")) {
            return json(200, cancelTravel(orders.get(Long.parseLong(m.group(1)))));
        }
        if (is(path, "/app/api/v2.0/product/(\\d+)/extendRide/?")) {
            JsonObject order = orders.get(Long.parseLong(m.group(1)));
            int days = order == null || !"PS".equals(s(order, "paymentStatus")) || "CL".equals(s(order, "status")) ? 0 : freeDaysAfter(order);
            return json(200, obj("available", days > 0, "numOfAvailableDay", days,
                    "availableTill", order == null ? 0 : l(order, "end") + days * DAY));
        }
        if (is(path, "/app/api/v2.0/orders/extendOrder/(\\d+)/([^/]+)/?")) {
            return json(200, extendOrder(orders.get(Long.parseLong(m.group(1))), m.group(2), in));
        }
        if (is(path, "/app/api/v2.0/content/version/(\\d+)/?")) {
            JsonObject v = data.getAsJsonObject("version");
            int current = Integer.parseInt(m.group(1));
            return json(200, obj("success", true, "payload", obj("currentVersionCode", v.get("currentVersionCode"),
                    "forceUpdate", current < l(v, "minVersionCode"), "recommendedUpdate", current < l(v, "currentVersionCode"),
                    "message", v.get("message"), "title", v.get("title"),
                    "operationTime", obj("start_time", v.get("start_time"), "end_time", v.get("end_time")))));
        }
        if (is(path, "/app/api/v2.0/notifications/push/([^/]+)/?")) {
            return json(200, obj("success", true, "payload", true));
        }
        if (is(path, "/app/paytmCheckSum/generate/?")) {
            String mobile = s(in, "custMobileNumber");
            return json(200, obj("statusMessage", true, "payload", pgOrder(mobile, d(in, "amount"), false)));
        }
        if (is(path, "/app/paytm/(signIn|validateOtp)/?")) {
            return json(200, obj("statusMessage", true, "payload", paytmBlock(m.group(1).equals("signIn"), in)));
        }
        if (is(path, "/app/paytm/([^/]+)/checkBalance/?")) {
            JsonObject account = paytm.get(m.group(1));
            return json(200, obj("statusMessage", true, "payload", account == null || !account.has("linked")
                    ? obj("status", "PAYTM07", "message", "Paytm wallet not linked")
                    : obj("status", "PAYTM06", "paytmWalletBalance", String.valueOf(d(account, "balance")))));
        }
        return json(404, obj("error", "Not Found", "path", path));
    }

    // ---------------------------------------------------------------- sign-in and customers

    private Reply oauth(String method, Map<String, String> p, String auth) {
        String[] client = auth == null || !auth.startsWith("Basic ") ? new String[0]
                : new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        JsonObject c = data.getAsJsonObject("client");
        if (!method.equals("POST") || client.length != 2 || !client[1].equals(s(c, "clientSecret"))) {
            return json(401, obj("error", "unauthorized", "error_description", "Full authentication is required"));
        }
        boolean granted = "password".equals(p.get("grant_type")) ? preAuthorised.contains(client[0])
                && s(c, "username").equals(p.get("username")) && s(c, "password").equals(p.get("password"))
                : "refresh_token".equals(p.get("grant_type")) && refreshTokens.contains(p.get("refresh_token"));
        if (!granted) {
            return json(400, obj("error", "invalid_grant", "error_description", "Bad credentials"));
        }
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, System.currentTimeMillis() + l(c, "tokenSeconds") * 1000);
        refreshTokens.add(refresh);
        return json(200, obj("access_token", access, "token_type", "bearer", "refresh_token", refresh,
                "expires_in", l(c, "tokenSeconds"), "scope", "read write"));
    }

    private JsonObject verifyOtp(String mobile, String otp) {
        if (!otp.equals(otps.get(mobile))) {
            return obj("statusMessage", false, "message", "invalidotp");
        }
        otps.remove(mobile);
        otpVerified.put(mobile, System.currentTimeMillis());
        JsonObject customer = customers.get(mobile);
        return obj("statusMessage", true, "message", "verified", "payload", obj("customerDetails",
                customer == null ? null : customerView(customer), "verifyResponse", "verified", "newCustomer", customer == null));
    }

    private JsonObject signUp(JsonObject in) {
        String mobile = s(in, "mobileNum");
        Long verified = otpVerified.get(mobile);
        if (mobile == null || customers.containsKey(mobile) || verified == null || verified < System.currentTimeMillis() - DAY) {
            return obj("statusMessage", "false", "message", mobile != null && customers.containsKey(mobile)
                    ? "Customer already registered" : "Mobile number not verified");
        }
        JsonObject customer = new JsonObject();
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                customer.addProperty(e.getKey(), e.getValue().getAsString());
            }
        }
        String token = UUID.randomUUID().toString();
        customer.addProperty("customerId", nextCustomerId++);
        customer.addProperty("token", token);
        customers.put(mobile, customer);
        userTokens.put(token, mobile);
        wallets.put(mobile, 0.0);
        walletHistory.put(mobile, new JsonArray());
        return obj("statusMessage", "true", "payload", customerView(customer));
    }

    private JsonObject customerView(JsonObject customer) {
        JsonObject view = customer.deepCopy();
        view.remove("referralCode");
        view.addProperty("remainingWalletAmmount", wallets.get(s(customer, "mobileNum")));
        return view;
    }

    private String mobileOf(JsonObject in) {
        return s(in, "mobileNum", "userName");
    }

    private void walletEntry(String mobile, long orderId, double amount, String details) {
        double signed = Math.round(amount);
        wallets.put(mobile, wallets.get(mobile) + signed);
        walletHistory.get(mobile).add(obj("orderId", orderId, "walletAddedDate", System.currentTimeMillis(),
                "transactionDetails", details, "amount", Math.abs(signed), "transactionType", signed >= 0 ? "Cr" : "Dr"));
    }

    // ---------------------------------------------------------------- commute

    private List<JsonObject> locations(long cityId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("locations")) {
            if (l(e.getAsJsonObject(), "cityId") == cityId) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject location(long locId) {
        for (JsonElement e : data.getAsJsonArray("locations")) {
            if (l(e.getAsJsonObject(), "locId") == locId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject byId(String list, String key, long id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (l(e.getAsJsonObject(), key) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The vehicles of a product that stand at a centre (any centre of the city for locId 0) with no ride on them. */
    private List<JsonObject> freeInventory(JsonObject product, long cityId, long locId) {
        Set<Long> busy = new HashSet<>();
        for (JsonObject o : orders.values()) {
            if ("UP".equals(s(o, "status")) && o.has("inventoryId")) {
                busy.add(l(o, "inventoryId"));
            }
        }
        List<JsonObject> free = new ArrayList<>();
        for (JsonElement e : product.getAsJsonArray("inventory")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject loc = location(l(item, "locId"));
            if (!busy.contains(l(item, "inventoryId")) && loc != null && l(loc, "cityId") == cityId
                    && (locId == 0 || l(item, "locId") == locId)) {
                free.add(item);
            }
        }
        return free;
    }

    private JsonArray inventories(JsonObject in) {
        long cityId = l(in, "cityId");
        JsonObject where = in.has("locationDetails") ? in.getAsJsonObject("locationDetails") : new JsonObject();
        String locText = s(where, "locId");
        long locId = locText == null || locText.isEmpty() ? 0 : Long.parseLong(locText);
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("commuteProducts")) {
            JsonObject product = e.getAsJsonObject();
            JsonArray detail = new JsonArray();
            for (JsonObject item : freeInventory(product, cityId, locId)) {
                JsonObject loc = location(l(item, "locId"));
                detail.add(obj("inventoryId", item.get("inventoryId"), "ownerId", item.get("ownerId"), "inventoryNumber", item.get("inventoryNumber"),
                        "inventoryPic", product.get("productSmallImage"), "inventoryStatus", "AV", "rog", true, "commute", true,
                        "locationDetail", obj("locId", loc.get("locId"), "locName", loc.get("locName"), "locAddress", loc.get("locAddress"),
                                "latitude", loc.get("latitude"), "longitude", loc.get("longitude"))));
            }
            if (detail.size() > 0) {
                JsonObject p = product.deepCopy();
                p.remove("inventory");
                p.add("inventoryDetail", detail);
                list.add(p);
            }
        }
        return list;
    }

    private JsonObject commuteOrder(JsonObject in, String token) {
        JsonObject product = byId("commuteProducts", "productId", l(in, "productId"));
        JsonObject loc = location(l(in, "locationId"));
        String mobile = userTokens.containsKey(token) ? userTokens.get(token)
                : in.has("customerDetail") ? s(in.getAsJsonObject("customerDetail"), "mobileNum") : null;
        if (product == null || loc == null || !customers.containsKey(mobile)) {
            return obj("statusMessage", false, "message", product == null || loc == null ? "Unknown vehicle or centre" : "Customer not found");
        }
        if (freeInventory(product, l(loc, "cityId"), l(loc, "locId")).isEmpty()) {
            return obj("statusMessage", true, "payload", obj("orderId", 0, "noInvenotry", product.get("productName").getAsString()
                    + " is not available at " + loc.get("locName").getAsString() + " right now"));
        }
        long id = nextOrderId++;
        orders.put(id, obj("orderId", id, "ridePurpose", "CM", "mobile", mobile, "productId", product.get("productId"),
                "locId", loc.get("locId"), "status", "CR", "created", System.currentTimeMillis()));
        return obj("statusMessage", true, "payload", obj("orderId", id));
    }

    private JsonObject coupon(String code, String ride) {
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "couponCode").equalsIgnoreCase(code) && s(c, "forRide").equals(ride)
                    && (!c.has("validTill") || l(c, "validTill") > System.currentTimeMillis())) {
                return c;
            }
        }
        return null;
    }

    private JsonObject commuteCoupon(boolean apply, JsonObject in) {
        JsonObject order = orders.get(l(in, "orderId"));
        String code = s(in, "couponCode");
        if (order == null || !"CM".equals(s(order, "ridePurpose")) || "CL".equals(s(order, "status"))) {
            return obj("statusMessage", false, "success", false, "message", "Order not found");
        }
        if (!apply) {
            order.remove("coupon");
            return obj("statusMessage", true, "success", true, "message", "Coupon removed", "payload", obj("action", false));
        }
        JsonObject c = code == null ? null : coupon(code, "CM");
        if (c == null) {
            return obj("statusMessage", false, "success", false, "message", "Invalid coupon code");
        }
        order.addProperty("coupon", s(c, "couponCode"));
        long value = c.has("flat") ? l(c, "flat") : l(c, "percent");
        return obj("statusMessage", true, "success", true, "message", "Coupon applied", "payload", obj("couponCode", c.get("couponCode"),
                "couponValue", value, "action", true, "couponShortDescription", c.get("description"), "msg", c.get("description"),
                "status", "Success", "discount", c.get("description")));
    }

    private JsonObject bookCommute(JsonObject in) {
        JsonObject order = orders.get(l(in, "orderId"));
        JsonObject payment = in.has("payment") ? in.getAsJsonObject("payment") : new JsonObject();
        if (order == null || !"CR".equals(s(order, "status")) || l(order, "productId") != l(in, "productId")) {
            return obj("payload", "This order cannot be booked");
        }
        String mobile = s(order, "mobile");
        JsonObject product = byId("commuteProducts", "productId", l(order, "productId"));
        JsonObject loc = location(l(order, "locId"));
        List<JsonObject> free = freeInventory(product, l(loc, "cityId"), l(loc, "locId"));
        if (free.isEmpty()) {
            return obj("statusMessage", true, "payload", obj("inventoryBooked", false));
        }
        String method = String.valueOf(s(payment, "paymentMethod"));
        double amount = d(payment, "ammount");
        String status = method.equals("CASH") ? "PP" : String.valueOf(s(payment, "paymentStatus"));
        if (method.equals("WALLET")) {
            if (wallets.get(mobile) < amount) {
                return obj("payload", "Not enough money in the wallet");
            }
            walletEntry(mobile, l(order, "orderId"), -amount, "Deposit for commute ride " + l(order, "orderId"));
            status = "PS";
        } else if (method.equals("PAYTM")) {
            status = order.has("paytmBlocked") && d(order, "paytmBlocked") >= amount ? "PS" : "PP";
        }
        long now = System.currentTimeMillis();
        String minutes = s(content, method.equals("CASH") ? "book_ride_time_in_minute_for_cash_payment" : "book_ride_time_in_minute_for_online_payment");
        JsonObject item = free.get(0);
        order.addProperty("status", "UP");
        order.addProperty("inventoryId", l(item, "inventoryId"));
        order.addProperty("bookingDate", now);
        order.addProperty("bookingStartDate", now + Long.parseLong(minutes) * 60000);
        order.add("payment", obj("paymentMethod", method, "ammount", amount, "paymentStatus", status, "msg", s(payment, "msg")));
        JsonObject ride = commuteRide(order);
        JsonObject invenDetail = ride.getAsJsonObject("invenDetail");
        invenDetail.addProperty("locationDetail", loc.get("locName").getAsString());
        ride.addProperty("dropOffLoc", loc.get("locName").getAsString());
        ride.add("custDetail", customerView(customers.get(mobile)));
        ride.addProperty("inventoryBooked", true);
        ride.getAsJsonArray("paymentDetail").set(0, order.get("payment"));
        return obj("statusMessage", true, "payload", ride);
    }

    /** A booked commute order as the rides list and the booking reply show it. */
    private JsonObject commuteRide(JsonObject order) {
        JsonObject product = byId("commuteProducts", "productId", l(order, "productId"));
        JsonObject loc = location(l(order, "locId"));
        JsonObject item = null;
        for (JsonElement e : product.getAsJsonArray("inventory")) {
            if (l(e.getAsJsonObject(), "inventoryId") == l(order, "inventoryId")) {
                item = e.getAsJsonObject();
            }
        }
        JsonObject payment = order.getAsJsonObject("payment");
        boolean cancelled = "CL".equals(s(order, "status"));
        double deposit = "PS".equals(s(payment, "paymentStatus")) ? d(payment, "ammount") : 0;
        JsonObject place = obj("locId", loc.get("locId"), "locName", loc.get("locName"), "latitude", loc.get("latitude"),
                "longitude", loc.get("longitude"), "locAddress", loc.get("locAddress"));
        return obj("ridePurpose", "CM", "rideStatus", s(order, "status"), "helmetDetail", new JsonArray(), "orderImages", new JsonArray(),
                "orderDetails", obj("orderId", order.get("orderId"), "bookingDate", order.get("bookingDate"),
                        "bookingStartDate", order.get("bookingStartDate"), "bookingEndDate", 0, "rideStartDate", 0, "rideEndDate", 0,
                        "startingKms", 0, "endingKms", 0, "totalKm", 0, "totalTime", "0 min"),
                "pickUpLoc", place, "dropOffLoc", place,
                "invenDetail", obj("inventoryId", item.get("inventoryId"), "ownerId", item.get("ownerId"), "inventoryNumber", item.get("inventoryNumber"),
                        "inventoryPic", product.get("productSmallImage"), "inventoryStatus", cancelled ? "AV" : "BK", "rog", true, "commute", true,
                        "locationDetail", place),
                "ownerDetails", obj("ownerId", item.get("ownerId"), "ownerName", "RentOnGo", "rog", true),
                "productDetails", obj("productId", product.get("productId"), "productName", product.get("productName")),
                "paymentDetail", arr(obj("paymentMethod", payment.get("paymentMethod"), "ammount", Math.round(d(payment, "ammount")))),
                "paymentBreakUp", obj("message", cancelled ? "Ride cancelled" : "Deposit " + s(payment, "paymentStatus"),
                        "paymentMethod", payment.get("paymentMethod"), "ammount", cancelled ? d(order, "refunded") : deposit,
                        "cancelledAmmount", cancelled ? d(order, "cancelCharge") : 0, "totalDeposit", deposit, "totalGst", 0,
                        "totalKmCharge", 0, "totalTimeCharge", 0, "totalPayableAmmount", 0));
    }

    private JsonObject cancelCommute(long orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null || !"CM".equals(s(order, "ridePurpose")) || !"UP".equals(s(order, "status"))) {
            return obj("statusMessage", false, "message", "This ride cannot be cancelled");
        }
        JsonObject payment = order.getAsJsonObject("payment");
        double paidAmount = "PS".equals(s(payment, "paymentStatus")) ? d(payment, "ammount") : 0;
        double charge = Math.min(paidAmount, Double.parseDouble(s(content, "cancel_ride_charge")));
        double refund = paidAmount - charge;
        if (refund > 0) {
            walletEntry(s(order, "mobile"), orderId, refund, "Refund for cancelled ride " + orderId);
        }
        order.addProperty("status", "CL");
        order.addProperty("cancelCharge", charge);
        order.addProperty("refunded", refund);
        return obj("statusMessage", true, "message", "Ride cancelled", "payload", obj("cancelAmmount", charge, "refundedAmmount", refund));
    }

    private JsonObject myRides(long customerId) {
        String mobile = null;
        for (JsonObject c : customers.values()) {
            if (l(c, "customerId") == customerId) {
                mobile = s(c, "mobileNum");
            }
        }
        if (mobile == null) {
            return obj("statusMessage", false, "message", "Customer not found");
        }
        JsonArray commute = new JsonArray(), travel = new JsonArray();
        for (JsonObject o : orders.values()) {
            if (!mobile.equals(s(o, "mobile"))) {
                continue;
            }
            if ("CM".equals(s(o, "ridePurpose")) && !"CR".equals(s(o, "status"))) {
                commute.add(commuteRide(o));
            } else if ("TR".equals(s(o, "ridePurpose")) && o.has("paymentStatus")) {
                travel.add(travelRide(o));
            }
        }
        return obj("statusMessage", true, "payload", obj("commuteOrderList", commute, "travelBookingSummaryList", travel));
    }

    // ---------------------------------------------------------------- travel

    /** Vehicles of a product at an owner that no order holds over [start, end). */
    private long freeCount(long ownerId, long productId, long start, long end, JsonObject except) {
        JsonObject stock = stock(byId("owners", "ownerId", ownerId), productId);
        long free = stock == null ? 0 : l(stock, "count");
        long hold = System.currentTimeMillis() - l(fees, "holdMinutes") * 60000;
        for (JsonObject o : orders.values()) {
            if (o != except && o.has("ownerId") && l(o, "ownerId") == ownerId && l(o, "productId") == productId
                    && !"CL".equals(s(o, "status")) && (o.has("paymentStatus") || l(o, "created") > hold)
                    && l(o, "start") < end && start < l(o, "end")) {
                free--;
            }
        }
        return free;
    }

    private JsonObject stock(JsonObject owner, long productId) {
        if (owner != null) {
            for (JsonElement e : owner.getAsJsonArray("products")) {
                if (l(e.getAsJsonObject(), "productId") == productId) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonArray productSearch(JsonObject in) {
        String city = s(in, "cityName");
        Set<Long> types = new HashSet<>();
        for (JsonElement t : in.has("productTypes") ? in.getAsJsonArray("productTypes") : new JsonArray()) {
            types.add(t.getAsLong());
        }
        double lat = d(in, "latitude"), lng = d(in, "longitude");
        long start = time(s(in, "startDate")), end = time(s(in, "endDate"));
        JsonArray result = new JsonArray();
        for (JsonElement pe : data.getAsJsonArray("travelProducts")) {
            JsonObject product = pe.getAsJsonObject();
            if (!types.isEmpty() && !types.contains(l(product, "type"))) {
                continue;
            }
            JsonArray owners = new JsonArray();
            boolean any = false;
            for (JsonElement oe : data.getAsJsonArray("owners")) {
                JsonObject owner = oe.getAsJsonObject();
                JsonObject stock = stock(owner, l(product, "productId"));
                if (stock == null || !s(owner, "city").equalsIgnoreCase(city)) {
                    continue;
                }
                boolean notFree = freeCount(l(owner, "ownerId"), l(product, "productId"), start, end, null) <= 0;
                any |= !notFree && owner.get("activeState").getAsBoolean();
                owners.add(obj("ownerId", owner.get("ownerId"), "ownerFirstName", owner.get("ownerFirstName"), "ownerLastName", owner.get("ownerLastName"),
                        "ownerCompanyName", owner.get("ownerCompanyName"), "city", owner.get("city"), "subLocality", owner.get("subLocality"),
                        "distance", Math.round(metres(lat, lng, d(owner, "latitude"), d(owner, "longitude")) * 100) / 100.0,
                        "ownerProductDesc", product.get("productDesc"), "ownerProductTC", owner.get("ownerProductTC"),
                        "ownerLatitude", owner.get("latitude"), "ownerLongitude", owner.get("longitude"), "rating", owner.get("rating"),
                        "activeState", owner.get("activeState"), "productNotExistForOwner", notFree,
                        "rentalCharges", obj("dailyPrice", stock.get("dailyPrice"), "discountedPrice", stock.get("dailyPrice"), "discountPercent", 0,
                                "securityDeposit", stock.get("securityDeposit"), "serviceTaxl", fees.get("gstPercent"),
                                "securityDepositApplicable", stock.get("securityDepositApplicable")),
                        "deliveryService", owner.get("deliveryService"), "kmCharge", owner.get("kmCharge"), "flatCharge", owner.get("flatCharge"),
                        "kmOrFlatCharge", owner.get("kmOrFlatCharge")));
            }
            if (owners.size() > 0) {
                JsonObject p = obj("productNotExist", !any, "selected", false, "source", "owner", "ownerSummaryList", owners);
                for (String key : new String[]{"productId", "productName", "productDesc", "productLargeImage", "productSmallImage"}) {
                    p.add(key, product.get(key));
                }
                result.add(p);
            }
        }
        return result;
    }

    private JsonObject travelOrder(String mobile, JsonObject in) {
        long productId = l(in, "productId"), ownerId = l(in, "ownerId");
        long start = l(in, "rentStartDate"), end = l(in, "rentEndDate");
        JsonObject owner = byId("owners", "ownerId", ownerId);
        JsonObject stock = stock(owner, productId);
        if (!customers.containsKey(mobile) || stock == null || end <= start) {
            return obj("success", false, "message", customers.containsKey(mobile) ? "Unknown vehicle or dates" : "Customer not found");
        }
        if (!owner.get("activeState").getAsBoolean() || freeCount(ownerId, productId, start, end, null) <= 0) {
            return obj("success", false, "message", "This vehicle is not available for these dates");
        }
        long id = nextOrderId++;
        JsonObject order = obj("orderId", id, "ridePurpose", "TR", "mobile", mobile, "productId", productId, "ownerId", ownerId,
                "start", start, "end", end, "days", (end - start + DAY - 1) / DAY, "dailyPrice", stock.get("dailyPrice"),
                "securityDeposit", stock.get("securityDeposit"), "depositOnline", stock.get("securityDepositApplicable"),
                "created", System.currentTimeMillis());
        orders.put(id, order);
        return obj("success", true, "payload", orderView(order));
    }

    private JsonObject orderView(JsonObject order) {
        JsonObject owner = byId("owners", "ownerId", l(order, "ownerId"));
        JsonObject product = byId("travelProducts", "productId", l(order, "productId"));
        JsonArray cities = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("cities")) {
            cities.add(e.getAsJsonObject().get("cityName"));
        }
        double wallet = wallets.get(s(order, "mobile"));
        return obj("orderId", order.get("orderId"), "ownerId", order.get("ownerId"), "productId", order.get("productId"),
                "orderBookingDate", order.get("created"), "ownerRating", owner.get("rating"), "rentStartDate", order.get("start"),
                "rentEndDate", order.get("end"), "rentalDays", order.get("days"), "productName", product.get("productName"),
                "productSmallImage", product.get("productSmallImage"), "ownerCompanyName", owner.get("ownerCompanyName"),
                "pickUpDropMessage", owner.get("deliveryService").getAsBoolean() ? (owner.get("kmOrFlatCharge").getAsBoolean()
                        ? "Delivery at Rs." + owner.get("kmCharge") + " per km" : "Delivery at Rs." + owner.get("flatCharge")) : "Pickup only",
                "ownerLatitude", String.valueOf(d(owner, "latitude")), "ownerLongitude", String.valueOf(d(owner, "longitude")),
                "ownerSubLocality", owner.get("subLocality"), "ownerLocality", owner.get("city"), "ownerProductTC", owner.get("ownerProductTC"),
                "walletMessage", content.get("wallet_message"), "distance", 0, "dailyRentalPostDiscount", order.get("dailyPrice"),
                "securityDeposit", order.has("parent") ? 0 : d(order, "securityDeposit"), "customerWalletAmount", wallet,
                "walletApplicable", wallet > 0, "cityList", cities);
    }

    /** The bill of a travel (or extension) order from its last invoice request and its coupon. */
    private JsonObject invoice(JsonObject order) {
        JsonObject in = order.has("invoiceInput") ? order.getAsJsonObject("invoiceInput") : new JsonObject();
        JsonObject owner = byId("owners", "ownerId", l(order, "ownerId"));
        boolean extension = order.has("parent");
        double rental = l(order, "dailyPrice") * l(order, "days");
        double delivery = !extension && in.has("deliverFlag") && in.get("deliverFlag").getAsBoolean() && owner.get("deliveryService").getAsBoolean()
                ? Math.ceil(owner.get("kmOrFlatCharge").getAsBoolean() ? d(owner, "kmCharge") * 2 * d(in, "deliveryKm") : d(owner, "flatCharge")) : 0;
        double tax = Math.round((rental + delivery) * d(fees, "gstPercent") / 100);
        double fee = Math.round(rental * d(fees, "convenienceFeePercent") / 100);
        boolean depositOnline = !extension && "Y".equals(s(order, "depositOnline"));
        long deposit = extension ? 0 : l(order, "securityDeposit");
        JsonObject c = order.has("coupon") ? coupon(s(order, "coupon"), "TR") : null;
        double discount = c == null ? 0 : Math.min(rental, c.has("flat") ? d(c, "flat")
                : Math.min(c.has("max") ? d(c, "max") : rental, Math.round(rental * d(c, "percent") / 100)));
        double total = rental + delivery + tax + fee - discount + (depositOnline ? deposit : 0);
        double wallet = 0;
        if (in.has("walletApplicable") && in.get("walletApplicable").getAsBoolean()) {
            double asked = d(in, "walletAmount");
            wallet = Math.floor(Math.min(Math.min(asked > 0 ? asked : total, wallets.get(s(order, "mobile"))), total));
        }
        return obj("pickUpDropCharge", delivery, "serviceTaxAmount", tax, "convinienceFees", fee, "couponAmount", discount,
                "totalPayableAmount", total - wallet, "securityDeposit", deposit, "productName",
                byId("travelProducts", "productId", l(order, "productId")).get("productName"), "walletAmount", (long) wallet,
                "proceedWithWalletAmount", wallet > 0 && total - wallet == 0, "securityDepositCollectable", depositOnline ? "Y" : "N",
                "totalRentalCharge", rental);
    }

    private JsonObject travelCoupon(JsonObject order, String code) {
        if (order == null || order.has("paymentStatus")) {
            return obj("success", false, "message", "Order not found");
        }
        JsonObject c = coupon(code, "TR");
        if (c == null) {
            return obj("success", true, "payload", obj("couponCode", code, "status", "Failed", "discount", "Invalid coupon code"));
        }
        order.addProperty("coupon", s(c, "couponCode"));
        JsonObject bill = invoice(order);
        return obj("success", true, "message", "Coupon applied", "payload", obj("couponCode", c.get("couponCode"),
                "couponValue", Math.round(d(bill, "couponAmount")), "action", true, "couponShortDescription", c.get("description"),
                "msg", c.get("description"), "status", "Success", "discount", c.get("description"),
                "finalAmount", Math.round(d(bill, "totalPayableAmount")), "disocuntAmount", Math.round(d(bill, "couponAmount")),
                "totalPayableAmount", bill.get("totalPayableAmount"), "walletAmount", bill.get("walletAmount"),
                "serviceTax", Math.round(d(bill, "serviceTaxAmount")), "convenienceFee", Math.round(d(bill, "convinienceFees"))));
    }

    private JsonObject travelPayment(JsonObject order, JsonObject in) {
        if (order == null || order.has("paymentStatus")) {
            return obj("success", false, "payload", order == null ? "Order not found" : "Payment already recorded");
        }
        String ref = String.valueOf(s(in, "paymentId")), status = s(in, "paymentStatus");
        JsonObject bill = invoice(order);
        String mobile = s(order, "mobile");
        double payable = d(bill, "totalPayableAmount"), wallet = d(bill, "walletAmount");
        boolean done;
        if (ref.equals("RogWallet")) {
            if (wallets.get(mobile) < payable + wallet) {
                return obj("success", false, "payload", "Not enough money in the wallet");
            }
            wallet += payable;
            done = true;
        } else {
            done = "PS".equals(status) && paid.remove(ref);
        }
        if (done && wallet > 0) {
            walletEntry(mobile, l(order, "orderId"), -wallet, "Paid for rental " + l(order, "orderId"));
        }
        order.add("bill", bill);
        order.addProperty("paymentStatus", done ? "PS" : "PP");
        order.addProperty("paidAmount", done ? payable + d(bill, "walletAmount") : 0);
        if (done && order.has("parent")) {
            JsonObject parent = orders.get(l(order, "parent"));
            parent.addProperty("end", l(order, "end"));
            parent.addProperty("days", l(parent, "days") + l(order, "days"));
            parent.addProperty("paidAmount", d(parent, "paidAmount") + d(order, "paidAmount"));
        }
        return obj("success", true, "payload", done ? "Payment received" : "Payment pending");
    }

    private String rideStatus(JsonObject order) {
        long now = System.currentTimeMillis();
        return "CL".equals(s(order, "status")) ? "CL" : now < l(order, "start") ? "UP" : now < l(order, "end") ? "ST" : "EN";
    }

    private JsonObject travelRide(JsonObject order) {
        JsonObject view = orderView(order);
        JsonObject bill = order.getAsJsonObject("bill");
        JsonObject owner = byId("owners", "ownerId", l(order, "ownerId"));
        boolean delivered = d(bill, "pickUpDropCharge") > 0;
        return obj("orderId", order.get("orderId"), "ownerId", order.get("ownerId"), "productId", order.get("productId"),
                "customerId", customers.get(s(order, "mobile")).get("customerId"), "dailyRental", order.get("dailyPrice"),
                "coupon", order.has("coupon") ? order.get("coupon") : null, "discountPercentage", 0, "dailyRentalPostDiscount", order.get("dailyPrice"),
                "rentStartDate", order.get("start"), "rentEndDate", order.get("end"), "rentalDays", order.get("days"),
                "totalRentalPaid", order.get("paidAmount"), "securityDeposit", order.get("securityDeposit"), "orderBookingDate", order.get("created"),
                "orderStatus", order.get("paymentStatus"), "couponAmmount", bill.get("couponAmount"), "convienceFees", bill.get("convinienceFees"),
                "totalPayableAmmount", bill.get("totalPayableAmount"), "orderWalletAmmount", bill.get("walletAmount"), "ridePurpose", "TR",
                "pickUpLocation", delivered ? "Delivery" : owner.get("ownerCompanyName").getAsString(),
                "dropOffLocation", owner.get("ownerCompanyName"), "productName", view.get("productName"), "gst", bill.get("serviceTaxAmount"),
                "rideStatus", rideStatus(order), "cancelledAmmount", d(order, "cancelCharge"), "refundedAmmount", d(order, "refunded"),
                "ownerLatitude", owner.get("latitude"), "ownerLongitude", owner.get("longitude"),
                "productSmallImageUrl", view.get("productSmallImage"), "productOwnerTermsAndCondition", owner.get("ownerProductTC"));
    }

    private JsonObject cancelTravel(JsonObject order) {
        if (order == null || !order.has("paymentStatus") || !"UP".equals(rideStatus(order))) {
            return obj("success", false, "message", "This ride cannot be cancelled");
        }
        long days = (l(order, "start") - System.currentTimeMillis()) / DAY;
        String[] tiers = {"within_day", "before_one_day", "before_two_day", "before_three_day", "before_four_day", "before_five_day"};
        double percent = Double.parseDouble(s(content, "travel_refund_amount_" + tiers[(int) Math.min(days, 5)]));
        double paidAmount = d(order, "paidAmount");
        double deposit = "Y".equals(s(order.getAsJsonObject("bill"), "securityDepositCollectable")) ? d(order, "securityDeposit") : 0;
        double refund = Math.min(paidAmount, deposit + Math.floor((paidAmount - deposit) * percent / 100));
        if (refund > 0) {
            walletEntry(s(order, "mobile"), l(order, "orderId"), refund, "Refund for cancelled rental " + l(order, "orderId"));
        }
        order.addProperty("status", "CL");
        order.addProperty("cancelCharge", paidAmount - refund);
        order.addProperty("refunded", refund);
        return obj("success", true, "payload", obj("cancelAmmount", paidAmount - refund, "refundedAmmount", refund));
    }

    private int freeDaysAfter(JsonObject order) {
        int days = 0;
        while (days < l(fees, "maxExtendDays") && !"EN".equals(rideStatus(order))
                && freeCount(l(order, "ownerId"), l(order, "productId"), l(order, "end"), l(order, "end") + (days + 1) * DAY, order) > 0) {
            days++;
        }
        return days;
    }

    private JsonObject extendOrder(JsonObject parent, String mobile, JsonObject in) {
        if (parent == null || !mobile.equals(s(parent, "mobile")) || !"PS".equals(s(parent, "paymentStatus"))) {
            return obj("success", false, "message", "This ride cannot be extended");
        }
        long days = (l(in, "rentEndDate") - l(parent, "end") + DAY - 1) / DAY;
        if (days <= 0 || days > freeDaysAfter(parent)) {
            return obj("success", false, "message", s(content, "travel_extend_ride_inventory_not_available"));
        }
        long id = nextOrderId++;
        JsonObject order = obj("orderId", id, "ridePurpose", "EX", "parent", parent.get("orderId"), "mobile", mobile,
                "productId", parent.get("productId"), "ownerId", parent.get("ownerId"), "start", parent.get("end"),
                "end", l(parent, "end") + days * DAY, "days", days, "dailyPrice", parent.get("dailyPrice"), "securityDeposit", 0,
                "depositOnline", "N", "created", System.currentTimeMillis());
        orders.put(id, order);
        return obj("success", true, "payload", orderView(order));
    }

    // ---------------------------------------------------------------- Paytm

    private JsonObject pgOrder(String mobile, double amount, boolean addMoney) throws Exception {
        JsonObject p = data.getAsJsonObject("paytm");
        String orderId = "PTM" + (nextOrderId++);
        String amountText = String.format("%.2f", amount);
        String checksum = hex(MessageDigest.getInstance("SHA-256").digest((p.get("mid") + orderId + mobile + amountText).getBytes(StandardCharsets.UTF_8)));
        if (addMoney) {
            paytmAddMoney.put(orderId, obj("mobile", mobile, "amount", amount));
        }
        if (!paytm.containsKey(mobile)) {
            paytm.put(mobile, obj("balance", 0));
        }
        String callback = "https://api.example/app/paytm/callback?ORDER_ID=" + orderId;
        return addMoney
                ? obj("mid", p.get("mid"), "order_ID", orderId, "cust_ID", mobile, "industry_TYPE_ID", p.get("industryTypeId"),
                "channel_ID", p.get("channelId"), "txn_AMOUNT", amountText, "website", p.get("website"), "callback_URL", callback,
                "checksumhash", checksum, "request_TYPE", "ADD_MONEY")
                : obj("mid", p.get("mid"), "orderId", orderId, "customerId", mobile, "industryTypeId", p.get("industryTypeId"),
                "channelId", p.get("channelId"), "txnAmount", amountText, "website", p.get("website"), "callBackUrl", callback,
                "checkSumHash", checksum);
    }

    private JsonObject paytmBlock(boolean signIn, JsonObject in) throws Exception {
        String mobile = mobileOf(in);
        JsonObject account = paytm.get(mobile);
        if (account == null) {
            paytm.put(mobile, account = obj("balance", 0));
        }
        if (!signIn) {
            if (!String.valueOf(s(in, "state")).equals(s(account, "state")) || !String.valueOf(s(in, "otp")).equals(s(account, "otp"))) {
                return obj("responseCode", "PAYTM05", "state", s(account, "state"), "message", "Invalid OTP");
            }
            account.addProperty("linked", true);
            account.remove("otp");
        } else if (!account.has("linked")) {
            String otp = String.format("%06d", random.nextInt(1000000));
            account.addProperty("otp", otp);
            account.addProperty("state", UUID.randomUUID().toString());
            sms.put(mobile, otp);
            System.out.println("[stand-in SMS] Paytm OTP for " + mobile + ": " + otp);
            return obj("responseCode", "PAYTM01", "state", s(account, "state"), "message", "OTP sent to " + mobile);
        }
        double amount = d(in, "amount");
        double balance = d(account, "balance");
        if (balance < amount) {
            JsonObject addMoney = pgOrder(mobile, amount - balance, true);
            addMoney.addProperty("sso_TOKEN", s(account, "state"));
            addMoney.addProperty("responseCode", "PAYTM04");
            addMoney.addProperty("message", "Add money to the Paytm wallet");
            addMoney.addProperty("totalBalance", String.valueOf(balance));
            return addMoney;
        }
        account.addProperty("balance", balance - amount);
        JsonObject order = orders.get(l(in, "orderId"));
        if (order != null) {
            order.addProperty("paytmBlocked", amount);
        }
        return obj("responseCode", "PAYTM02", "status", "SUCCESS", "message", "Amount deducted", "totalBalance", String.valueOf(balance - amount));
    }

    // ---------------------------------------------------------------- Google web APIs

    private JsonObject place(String id, String name, String address, JsonObject at, boolean city) {
        return obj("place_id", id, "name", name, "formatted_address", address, "city", city,
                "lat", at.get("latitude"), "lng", at.get("longitude"));
    }

    private JsonObject google(String path, Map<String, String> q) {
        // Searches only the seeded cities, centres and owners, not Google's place data, and reads
        // neither location, radius nor components, which Google's autocomplete honours. A place
        // matches when every word of input, split at spaces and commas, appears anywhere in its
        // description in any order: "pune, india" matches any place whose description holds both
        // words.
        if (path.endsWith("/place/autocomplete/json")) {
            String[] words = String.valueOf(q.get("input")).toLowerCase().split("[\\s,]+");
            JsonArray predictions = new JsonArray();
            for (JsonObject p : places) {
                String address = s(p, "formatted_address");
                String description = address.startsWith(s(p, "name")) ? address : s(p, "name") + ", " + address;
                // Of the types filter only (cities) is honoured, keeping city entries; any other
                // types value filters nothing here, whereas Google narrows results to the type
                // asked for.
                boolean match = !"(cities)".equals(q.get("types")) || p.get("city").getAsBoolean();
                for (String w : words) {
                    match &= description.toLowerCase().contains(w);
                }
                if (match) {
                    // Predictions carry only description, place_id and reference, whereas Google's
                    // also carry terms, matched_substrings, structured_formatting and types.
                    predictions.add(obj("description", description, "place_id", p.get("place_id"), "reference", p.get("place_id")));
                }
            }
            return obj("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS", "predictions", predictions);
        }
        if (path.endsWith("/place/details/json")) {
            // Takes the id under placeid or place_id; the result holds only place_id, name,
            // formatted_address and geometry.location, fewer fields than Google's place details
            // return.
            String id = q.containsKey("placeid") ? q.get("placeid") : q.get("place_id");
            for (JsonObject p : places) {
                if (s(p, "place_id").equals(id)) {
                    return obj("status", "OK", "result", obj("place_id", id, "name", p.get("name"), "formatted_address", p.get("formatted_address"),
                            "geometry", obj("location", obj("lat", p.get("lat"), "lng", p.get("lng")))));
                }
            }
            return obj("status", "NOT_FOUND");
        }
        if (path.endsWith("/directions/json")) {
            // Origin and destination must each be a plain lat,lng pair here; an address or
            // place_id origin, which Google would geocode or resolve, answers NOT_FOUND with no
            // routes.
            String[] a = String.valueOf(q.get("origin")).split(","), b = String.valueOf(q.get("destination")).split(",");
            if (a.length != 2 || b.length != 2) {
                return obj("status", "NOT_FOUND", "routes", new JsonArray());
            }
            double lat1 = Double.parseDouble(a[0].trim()), lng1 = Double.parseDouble(a[1].trim());
            double lat2 = Double.parseDouble(b[0].trim()), lng2 = Double.parseDouble(b[1].trim());
            // The route is one straight great-circle line rather than a road path: metres is the
            // haversine distance on a 6,371 km sphere, and the single leg holds a single step,
            // with no waypoints, alternatives or traffic as Google's routes may have.
            long metres = Math.round(metres(lat1, lng1, lat2, lng2));
            // Time comes from a fixed 1.4 m/s on foot and 8.3 m/s for every other mode: 5,000 m
            // gives round(5000 / 8.3) = 602 s, shown as 10 mins, or 3,571 s, shown as 59 mins,
            // when walking.
            long seconds = Math.round(metres / ("walking".equals(q.get("mode")) ? 1.4 : 8.3));
            String points = polyline(lat1, lng1, lat2, lng2);
            JsonObject distance = obj("text", String.format("%.1f km", metres / 1000.0), "value", metres);
            // A route under two minutes reads "1 mins" here, where Google writes "1 min".
            JsonObject duration = obj("text", Math.max(1, seconds / 60) + " mins", "value", seconds);
            JsonObject from = obj("lat", lat1, "lng", lng1), to = obj("lat", lat2, "lng", lng2);
            // A missing mode gives travel_mode NULL here, as String.valueOf turns null into "null"
            // before upper-casing, whereas Google defaults to driving and reports DRIVING.
            JsonObject step = obj("distance", distance, "duration", duration, "start_location", from, "end_location", to,
                    "polyline", obj("points", points), "travel_mode", String.valueOf(q.get("mode")).toUpperCase());
            JsonObject leg = obj("distance", distance, "duration", duration, "start_location", from, "end_location", to, "steps", arr(step));
            return obj("status", "OK", "routes", arr(obj("summary", "Straight line", "legs", arr(leg), "overview_polyline", obj("points", points))));
        }
        return obj("status", "INVALID_REQUEST");
    }

    private static String polyline(double... latLngs) {
        StringBuilder out = new StringBuilder();
        long previous = 0;
        long[] last = new long[2];
        for (int i = 0; i < latLngs.length; i++) {
            long value = Math.round(latLngs[i] * 1e5);
            long delta = value - last[i % 2];
            last[i % 2] = value;
            delta = delta < 0 ? ~(delta << 1) : delta << 1;
            while (delta >= 0x20) {
                out.append((char) ((0x20 | (delta & 0x1f)) + 63));
                delta >>= 5;
            }
            out.append((char) (delta + 63));
        }
        return out.toString();
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---------------------------------------------------------------- image hosts

    private Reply image(String host, String method, String path, byte[] body) throws Exception {
        String key = path.replaceFirst("^/rog-central/", "/");
        if (method.equals("PUT") || method.equals("POST")) {
            uploads.put(key, body);
            return new Reply(200, "text/plain", ("https://" + host + path).getBytes(StandardCharsets.UTF_8));
        }
        if (uploads.containsKey(key)) {
            return new Reply(200, "image/jpeg", uploads.get(key));
        }
        if (placeholder == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, 0xB0B0B0);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            placeholder = png.toByteArray();
        }
        return new Reply(200, "image/png", placeholder);
    }

    // ---------------------------------------------------------------- helpers

    private boolean is(String path, String regex) {
        m = Pattern.compile(regex).matcher(path);
        return m.matches();
    }

    private Reply ok(Object payload) {
        return json(200, obj("statusMessage", true, "payload", payload));
    }

    private Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json;charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v != null) {
                o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
            }
        }
        return o;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement item : items) {
            a.add(item);
        }
        return a;
    }

    private static String s(JsonObject o, String... keys) {
        for (String key : keys) {
            if (o != null && o.has(key) && !o.get(key).isJsonNull()) {
                return o.get(key).getAsString();
            }
        }
        return null;
    }

    private static double d(JsonObject o, String key) {
        String v = s(o, key);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static long l(JsonObject o, String key) {
        return (long) d(o, key);
    }

    /** Epoch milliseconds from a number, or from a local date-time text that starts yyyy-MM-ddTHH:mm:ss. */
    private static long time(String text) {
        if (text.matches("\\d+")) {
            return Long.parseLong(text);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(text.substring(0, 19)).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(text);
        }
    }

    private static Map<String, String> form(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return map;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
