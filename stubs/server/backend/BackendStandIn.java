/*
 * Stand-in for the app's backend, for local runs and tests. A small HTTP server on 127.0.0.1 that
 * serves the endpoints the app calls from the data file it ships (stubs/server/data.json) and keeps
 * in memory what the app sends (orders, parked orders, likes, passwords, push registrations).
 * Every JSON reply is the envelope {"success", "message", "responseBody"}.
 *
 * Run:   java -cp <classes> backend.BackendStandIn [port] [data.json]
 *        (or -Dbackend.port=8480 -Dbackend.data=path; -Dbackend.codeTtl=seconds for 2FA codes)
 * Tests: int port = BackendStandIn.start(0); ... BackendStandIn.stop();
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStandIn {
    /** The sync steps syncs/check can name; each but userLikedItems is a list in the data file. */
    private static final List<String> SYNC = List.of("items", "categories", "preorderCampaigns", "crossReferences",
            "todayHeaders", "translations", "depositReferences", "inventory", "locationInventory", "userLikedItems",
            "deletedItems", "lastPrices", "priceListHeaders", "priceListLines", "deletedPriceListLines");
    private static final int OPEN = 0, SIGNED_IN = 1, FULL = 2; // who may call a route
    private static final SecureRandom RND = new SecureRandom();
    private static final List<Route> ROUTES = new ArrayList<>();

    private static HttpServer server;
    private static Map<String, Object> db;
    private static final Map<String, Map<String, Object>> tokens = new HashMap<>();
    private static final Map<String, String[]> codes = new HashMap<>(); // userId -> {code, expiresAt}
    private static final Map<String, Set<String>> likes = new HashMap<>();
    private static final Map<String, Long> likesChanged = new HashMap<>();
    private static int counter;

    /** For tests: the next request whose path starts with this gets a failure reply with failStatus. */
    public static volatile String failNext;
    public static volatile int failStatus = 500;

    private BackendStandIn() {}

    public static void main(String[] a) {
        start(a.length > 0 ? Integer.parseInt(a[0]) : Integer.getInteger("backend.port", 8480), a.length > 1 ? a[1] : null);
        System.out.println("Backend stand-in listening on " + baseUrl());
    }

    /** Starts on 127.0.0.1 (port 0: any free port) and returns the bound port. */
    public static synchronized int start(int port) { return start(port, null); }

    public static synchronized int start(int port, String dataFile) {
        if (server != null) return server.getAddress().getPort();
        System.setProperty("java.awt.headless", "true");
        try {
            db = load(dataPath(dataFile));
            tokens.clear(); codes.clear(); likes.clear(); likesChanged.clear();
            counter = 5000;
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", BackendStandIn::exchange);
        server.start();
        return server.getAddress().getPort();
    }

    /** Stops outside the lock: HttpServer.stop waits for the handlers, which may need the lock. */
    public static void stop() {
        HttpServer running;
        synchronized (BackendStandIn.class) {
            running = server;
            server = null;
        }
        if (running != null) running.stop(0);
    }

    public static synchronized String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    /** The two-factor code last "sent by SMS" to the user, for tests (null when none is pending). */
    public static synchronized String pendingCode(String userId) {
        String[] c = codes.get(userId);
        return c == null ? null : c[0];
    }

    // ---- data

    private static Path dataPath(String given) {
        String p = given != null ? given : System.getProperty("backend.data");
        if (p != null) return Path.of(p);
        for (Path d = Path.of("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path f = d.resolve("stubs/server/data.json");
            if (Files.exists(f)) return f;
        }
        throw new IllegalStateException("data.json not found: pass its path or -Dbackend.data=<path>");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> load(Path p) throws IOException {
        Map<String, Object> d = (Map<String, Object>) Json.parse(Files.readString(p));
        Map<String, Map<String, Object>> defaults = (Map<String, Map<String, Object>>) d.getOrDefault("defaults", Map.of());
        d.forEach((key, v) -> {
            if (v instanceof List<?> l) for (Object o : l)
                if (o instanceof Map<?, ?> m) for (String k : SYNC.contains(key) ? List.of(key, "*") : List.of(key))
                    defaults.getOrDefault(k, Map.of()).forEach(((Map<String, Object>) m)::putIfAbsent);
        });
        d.put("parkedOrders", new ArrayList<>());
        d.put("registrations", new ArrayList<>());
        return d;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) db.getOrDefault(key, new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static List<String> strings(Object v) { return v == null ? List.of() : (List<String>) v; }

    private static Map<String, Object> find(String key, String field, Object value) {
        return list(key).stream().filter(m -> String.valueOf(m.get(field)).equalsIgnoreCase(String.valueOf(value)))
                .findFirst().orElse(null);
    }

    private static long secs(Map<String, Object> row) { return Instant.parse((String) row.get("modifiedDate")).getEpochSecond(); }

    private static long now() { return Instant.now().getEpochSecond(); }

    private static boolean yes(Map<String, Object> m, String k) { return Boolean.TRUE.equals(m.get(k)); }

    private static double num(Object o) { return o instanceof Number n ? n.doubleValue() : 0; }

    /** Rows of a synced list that this user may see. */
    private static List<Map<String, Object>> rows(String key, Map<String, Object> u) {
        List<String> cs = strings(u.get("customers"));
        return list(key).stream().filter(m -> switch (key) {
            case "lastPrices" -> cs.contains(m.get("customerId"));
            case "priceListHeaders", "priceListLines" -> visible(m, cs);
            default -> true;
        }).toList();
    }

    /** Price lists for all customers and campaigns, or for one of the user's customers, price or discount groups. */
    private static boolean visible(Map<String, Object> m, List<String> cs) {
        String field = switch ((int) num(m.get("sourceType"))) {
            case 11 -> "id"; case 12 -> "priceGroup"; case 13 -> "discountGroup"; default -> null;
        };
        return field == null || cs.stream().map(c -> find("customers", "id", c)).anyMatch(c -> c != null && m.get("sourceNo").equals(c.get(field)));
    }

    private static List<Map<String, Object>> since(List<Map<String, Object>> rows, long since) {
        return rows.stream().filter(m -> secs(m) > since).toList();
    }

    private static List<Object> col(List<Map<String, Object>> rows, String field) {
        return rows.stream().map(m -> m.get(field)).toList();
    }

    private static Set<String> likesOf(Map<String, Object> u) {
        return likes.computeIfAbsent((String) u.get("id"), k -> new LinkedHashSet<>(strings(u.get("likedItems"))));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> without(Map<String, Object> m, String... keys) {
        Map<String, Object> c = new LinkedHashMap<>(m);
        for (String k : keys) c.remove(k);
        return c;
    }

    /** Replaces each {"ENG": .., "DEU": ..} object by the text for lang (ENG when missing). */
    private static Object localize(Object v, String lang) {
        if (v instanceof Map<?, ?> m) {
            if (m.containsKey("ENG")) return m.containsKey(lang) ? m.get(lang) : m.get("ENG");
            Map<String, Object> c = new LinkedHashMap<>();
            m.forEach((k, x) -> c.put((String) k, localize(x, lang)));
            return c;
        }
        return v instanceof List<?> l ? l.stream().map(x -> localize(x, lang)).toList() : v;
    }

    // ---- replies

    private static Map<String, Object> ok(String message, Object body) { return map("success", true, "message", message, "responseBody", body); }

    private static Map<String, Object> ok(Object body) { return ok("", body); }

    private static Map<String, Object> fail(String message) { return map("success", false, "message", message, "responseBody", null); }

    /** {hasNextPage, pageCount, pageNumber, key: rows}; first is the number of the first page (1 for sync, 0 for item-id lists). */
    private static Map<String, Object> page(List<?> rows, Req r, String key, int first) {
        int size = Math.max(1, r.qi("pageSize", 100)), n = Math.max(first, r.qi("pageNumber", first));
        int count = Math.max(1, (rows.size() + size - 1) / size), from = Math.min(rows.size(), (n - first) * size);
        return map("hasNextPage", n - first + 1 < count, "pageCount", count, "pageNumber", n,
                key, rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static Map<String, Object> idPage(List<?> ids, Req r) {
        List<?> basket = strings(r.body().get("itemsInBasket"));
        return ok(page(ids.stream().filter(id -> !basket.contains(id)).toList(), r, "items", 0));
    }

    private static Map<String, Object> session(Map<String, Object> u) {
        byte[] b = new byte[24];
        RND.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(token, u);
        List<String> cs = strings(u.get("customers"));
        return map("accessToken", token, "tokenType", "Bearer", "mustChangePassword", yes(u, "mustChangePassword"),
                "user", without(u, "password", "phone", "twoFactor", "mustChangePassword", "customers", "likedItems"),
                "customers", list("customers").stream().filter(c -> cs.contains(c.get("id"))).toList(),
                "appSetting", db.get("appSetting"));
    }

    /** A new two-factor code: kept with its expiry and "sent by SMS", i.e. printed. */
    private static Map<String, Object> challenge(Map<String, Object> u) {
        String code = String.format("%06d", RND.nextInt(1_000_000)), phone = String.valueOf(u.get("phone"));
        long ttl = Long.getLong("backend.codeTtl", 180), expiresAt = now() + ttl;
        codes.put((String) u.get("id"), new String[]{code, String.valueOf(expiresAt)});
        // The app's backend sends this code by SMS, as the reply message to the user states; this
        // stub only prints it to standard output, and tests read it back through pendingCode.
        System.out.println("[backend] SMS to " + phone + ": \"Your verification code: " + code + ": valid for " + ttl + " s\"");
        return map("userId", u.get("id"), "expiresAt", expiresAt,
                "message", "We sent a verification code to " + phone.replaceAll("\\d(?=.*\\d{2})", "*") + ".");
    }

    private static void customer(Req r, String id) {
        if (!strings(r.user.get("customers")).contains(id)) throw new Http(403, "This customer is not yours: " + id);
    }

    /** The customer's orders or invoices, newest first. */
    private static List<Map<String, Object>> docs(String key, Req r, String customerId) {
        customer(r, customerId);
        return list(key).stream().filter(m -> customerId.equals(m.get("customerId")))
                .sorted(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("date"))).reversed()).toList();
    }

    private static Map<String, Object> header(Map<String, Object> m) { return without(m, "lines", "status"); }

    private static Map<String, Object> lines(String key, Req r, String customerId, String id) {
        customer(r, customerId);
        Map<String, Object> h = find(key, "postedHeaderId", id);
        return h == null || !customerId.equals(h.get("customerId")) ? fail("Document not found: " + id) : ok(h.get("lines"));
    }

    private static Map<String, Object> parked(Req r, String id) {
        Map<String, Object> p = find("parkedOrders", "id", id);
        if (p == null || !r.user.get("id").equals(p.get("_owner"))) throw new Http(404, "Parked order not found: " + id);
        return p;
    }

    // ---- routes

    static { routes(); }

    @SuppressWarnings("unchecked")
    private static void routes() {
        on("POST", "Accounts/checkUser", OPEN, r -> {
            Map<String, Object> u = find("users", "username", r.s("username", r.s("userName", "")));
            if (u == null || !u.get("password").equals(r.s("password", ""))) return fail("The user name or password is incorrect.");
            return yes(u, "twoFactor") ? ok(map("twoFactorRequired", true, "twoFactorChallenge", challenge(u))) : ok(session(u));
        });
        on("POST", "Accounts/verifyTwoFactorAuthToken", OPEN, r -> {
            String id = r.s("userId", "");
            String[] c = codes.get(id);
            if (c == null) return fail("No verification is pending. Please sign in again.");
            if (now() > Long.parseLong(c[1])) return fail("The verification code has expired. Please request a new code.");
            if (!c[0].equals(r.s("authenticationCode", "").trim())) return fail("The verification code is not correct.");
            codes.remove(id);
            return ok(session(find("users", "id", id)));
        });
        on("POST", "Accounts/generateNewAuthCode", OPEN, r -> {
            Map<String, Object> u = find("users", "id", r.s("userId", ""));
            return u == null || !yes(u, "twoFactor") ? fail("Unknown user.")
                    : ok("A new verification code has been sent.", map("twoFactorChallenge", challenge(u)));
        });
        on("POST", "Accounts/changepassword", SIGNED_IN, r -> {
            String old = r.s("oldPassword", null), pw = r.s("newPassword", "");
            if (old == null ? !yes(r.user, "mustChangePassword") : !old.equals(r.user.get("password")))
                return fail("The current password is not correct.");
            if (pw.length() < 6 || pw.equals(r.user.get("password")))
                return fail("The new password needs at least 6 characters and must differ from the current one.");
            r.user.put("password", pw);
            r.user.remove("mustChangePassword");
            return ok("Your password has been changed.", map());
        });
        on("POST", "Notifications/registration", FULL, r -> {
            list("registrations").removeIf(m -> Objects.equals(m.get("deviceId"), r.body().get("deviceId")));
            Map<String, Object> reg = new LinkedHashMap<>(r.body());
            reg.put("userId", r.user.get("id"));
            list("registrations").add(reg);
            return ok(map());
        });

        // sync, in the order SyncActivity runs the steps
        on("GET", "syncs/check", FULL, r -> {
            long since = r.since();
            List<String> keys = new ArrayList<>(since == 0 ? List.of("wipeSalesPrices") : List.of());
            for (String k : SYNC)
                if (since == 0 || (k.equals("userLikedItems") ? likesChanged.getOrDefault((String) r.user.get("id"), 0L) > since
                        : rows(k, r.user).stream().anyMatch(m -> secs(m) > since))) keys.add(k);
            return ok(keys);
        });
        on("GET", "items", FULL, r -> ok(page(since(list("items"), r.since()), r, "items", 1)));
        on("GET", "categories", FULL, r -> ok(localize(list("categories"), r.q("language", "ENG").toUpperCase())));
        on("GET", "campaigns/preOrders", FULL, r -> ok(page(list("preorderCampaigns"), r, "preOrderCampaignHeaders", 1)));
        on("GET", "crossreferences", FULL, r -> ok(list("crossReferences")));
        on("GET", "todayHeaders", FULL, r -> ok(list("todayHeaders")));
        on("GET", "translations", FULL, r -> ok(list("translations")));
        on("GET", "depositReferences", FULL, r -> ok(list("depositReferences")));
        on("GET", "items/inventory", FULL, r -> ok(page(since(list("inventory"), r.since()), r, "items", 1)));
        on("GET", "items/locations/inventory", FULL,
                r -> ok(page(since(list("locationInventory"), r.since()), r, "itemLocationInventory", 1)));
        on("GET", "items/likes", FULL, r -> ok(new ArrayList<>(likesOf(r.user))));
        on("GET", "items/deleted", FULL, r -> ok(col(since(list("deletedItems"), r.since()), "id")));
        on("GET", "items/latestPrices", FULL, r -> ok(page(since(rows("lastPrices", r.user), r.since()), r, "prices", 1)));
        on("GET", "priceLists/headers", FULL, r -> ok(page(since(rows("priceListHeaders", r.user), r.since()), r, "list", 1)));
        on("GET", "priceLists/lines", FULL, r -> ok(page(since(rows("priceListLines", r.user), r.since()), r, "list", 1)));
        on("GET", "priceLists/deletedLines", FULL, r -> ok(col(since(list("deletedPriceListLines"), r.since()), "systemId")));

        // catalogue while shopping
        on("GET", "priceLists/itemListAndRelatedPriceList", FULL, r -> {
            List<String> ids = List.of(r.q("itemIdList", "").split(","));
            return ok(map("items", list("items").stream().filter(m -> ids.contains(m.get("id"))).toList(),
                    "priceListLines", rows("priceListLines", r.user).stream().filter(m -> ids.contains(m.get("assetNo"))).toList()));
        });
        on("POST|DELETE", "items/{}/likes", FULL, r -> {
            String id = r.g(1);
            if (find("items", "id", id) == null) throw new Http(404, "Item not found: " + id);
            boolean like = r.method.equals("POST");
            if (like) likesOf(r.user).add(id); else likesOf(r.user).remove(id);
            likesChanged.put((String) r.user.get("id"), now());
            return ok(map("itemId", id, "isLiked", like));
        });
        on("GET|POST", "items/popularItemIds", FULL, r -> idPage(strings(db.get("popularItemIds")), r));
        on("GET|POST", "customers/{}/recommendItemIds", FULL, r -> {
            customer(r, r.g(1));
            return idPage(strings(db.get("recommendedItemIds")), r);
        });
        on("POST", "customers/{}/missingItemIdsFromLastOrder", FULL, r -> {
            List<Map<String, Object>> orders = docs("orders", r, r.g(1));
            List<Map<String, Object>> ls = orders.isEmpty() ? List.of() : (List<Map<String, Object>>) orders.get(0).get("lines");
            return idPage(ls.stream().filter(l -> num(l.get("parentLineNo")) == 0).map(l -> l.get("itemId")).distinct().toList(), r);
        });
        on("GET", "categories/{}/popularItemIds", FULL, r -> idPage(strings(db.get("popularItemIds")).stream().filter(id -> {
            Map<String, Object> i = find("items", "id", id);
            return i != null && (r.g(1).equals(i.get("categoryId")) || r.g(1).equals(i.get("subCategoryId")));
        }).toList(), r));
        on("GET", "items/{}/recommendedItems", FULL, r -> {
            Map<String, Object> item = find("items", "id", r.g(1));
            if (item == null) throw new Http(404, "Item not found: " + r.g(1));
            return ok(list("items").stream().filter(m -> m != item && !yes(m, "isHidden")
                    && Objects.equals(m.get("categoryId"), item.get("categoryId"))).map(m -> m.get("id")).limit(r.qi("pageSize", 50)).toList());
        });

        // orders and invoices
        on("POST", "orders/preValidate", FULL, r -> ok(List.of()));
        on("POST", "orders", FULL, r -> {
            Map<String, Object> b = r.body();
            String cid = r.s("customerId", strings(r.user.get("customers")).get(0));
            customer(r, cid);
            List<Map<String, Object>> ls = new ArrayList<>();
            for (Object o : b.get("lines") instanceof List<?> l ? l : List.of()) {
                Map<String, Object> line = new LinkedHashMap<>((Map<String, Object>) o), item = find("items", "id", line.get("itemId"));
                if (item != null) line.putIfAbsent("itemName", item.get("itemName"));
                ls.add(line);
            }
            if (ls.isEmpty()) return fail("The order has no lines.");
            String no = "SO-" + ++counter;
            double amount = ls.stream().mapToDouble(l -> num(l.get("amount"))).sum(),
                    gross = ls.stream().mapToDouble(l -> num(l.get("amount")) * (1 + num(l.get("vatPercentage")) / 100)).sum();
            list("orders").add(map("postedHeaderId", no, "customerId", cid, "type", 1, "amount", amount,
                    "grossAmount", Math.round(gross * 100) / 100.0, "remainingAmount", amount,
                    "date", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(), "statusDescriptionKey", "Received",
                    "comment", b.get("comment"), "lines", ls));
            return ok("Your order " + no + " has been received.", map("postedHeaderId", no));
        });
        on("GET", "customers/{}/orders", FULL, r -> ok(docs("orders", r, r.g(1)).stream().map(BackendStandIn::header).toList()));
        on("GET", "customers/{}/orders/{}", FULL, r -> lines("orders", r, r.g(1), r.g(2)));
        on("GET", "salesperson/orders", FULL, r -> ok(strings(r.user.get("customers")).stream()
                .flatMap(c -> docs("orders", r, c).stream()).filter(m -> String.valueOf(m.get("date")).startsWith(r.q("sendDate", "")))
                .map(BackendStandIn::header).toList()));
        on("GET", "customers/{}/invoices", FULL, r -> ok(docs("invoices", r, r.g(1)).stream()
                .filter(m -> String.valueOf(m.get("status")).equals(r.q("status", "1"))).map(BackendStandIn::header).toList()));
        on("GET", "customers/{}/invoices/{}", FULL, r -> lines("invoices", r, r.g(1), r.g(2)));
        on("GET", "customers/{}/invoices/{}/pdf", FULL, r -> {
            Map<String, Object> inv = find("invoices", "postedHeaderId", r.g(2));
            customer(r, r.g(1));
            if (inv == null || !r.g(1).equals(inv.get("customerId"))) throw new Http(404, "Invoice not found: " + r.g(2));
            return new Raw("application/pdf", pdf("Invoice " + r.g(2) + "  " + inv.get("date") + "  amount " + inv.get("amount")));
        });
        on("POST", "orders/parkedOrders", FULL, r -> {
            Map<String, Object> p = new LinkedHashMap<>(r.body());
            p.putIfAbsent("id", "PRK-" + ++counter);
            p.put("status", 1);
            p.put("_owner", r.user.get("id"));
            list("parkedOrders").removeIf(m -> m.get("id").equals(p.get("id")));
            list("parkedOrders").add(p);
            return ok("The order has been parked.", map("id", p.get("id")));
        });
        on("GET", "orders/parkedOrders", FULL, r -> ok(list("parkedOrders").stream()
                .filter(m -> m.get("_owner").equals(r.user.get("id")) && String.valueOf(m.get("status")).equals(r.q("status", "1")))
                .map(m -> without(m, "lines", "_owner")).toList()));
        on("GET", "orders/parkedOrders/{}", FULL, r -> ok(parked(r, r.g(1)).getOrDefault("lines", List.of())));
        on("PUT", "orders/parkedOrders/{}", FULL, r -> {
            list("parkedOrders").remove(parked(r, r.g(1))); // continued on the device: no longer parked here
            return ok(map("id", r.g(1)));
        });

        on("GET", "images/{}\\.png", OPEN, r -> new Raw("image/png", png(r.g(1))));
    }

    // ---- HTTP plumbing

    private interface Handler { Object handle(Req r) throws Exception; }

    private record Route(String method, Pattern path, int access, Handler handler) {}

    private record Raw(String type, byte[] bytes) {}

    private static final class Http extends RuntimeException {
        final int status;
        Http(int status, String message) { super(message); this.status = status; }
    }

    private record Req(String method, Matcher m, Map<String, String> query, Object json, Map<String, Object> user) {
        String g(int n) { return m.group(n); }
        String q(String k, String d) { return query.getOrDefault(k, d); }
        int qi(String k, int d) { return Integer.parseInt(q(k, String.valueOf(d))); }
        long since() { return Long.parseLong(q("lastSyncDate", "0")); }
        @SuppressWarnings("unchecked")
        Map<String, Object> body() { return json instanceof Map ? (Map<String, Object>) json : Map.of(); }
        String s(String k, String d) { Object v = body().get(k); return v == null ? d : String.valueOf(v); }
    }

    private static void on(String method, String path, int access, Handler h) {
        ROUTES.add(new Route(method, Pattern.compile(path.replace("{}", "([^/]+)"), Pattern.CASE_INSENSITIVE), access, h));
    }

    private static void exchange(HttpExchange x) throws IOException {
        int status = 200;
        Object res;
        try {
            synchronized (BackendStandIn.class) { res = dispatch(x); }
        } catch (Http e) {
            status = e.status;
            res = fail(e.getMessage());
        } catch (Exception e) {
            status = e instanceof IllegalArgumentException ? 400 : 500;
            res = fail(e.toString());
        }
        String host = x.getRequestHeaders().getFirst("Host");
        byte[] out = res instanceof Raw raw ? raw.bytes
                : Json.write(res, "http://" + (host != null ? host : "127.0.0.1:" + x.getLocalAddress().getPort())).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", res instanceof Raw raw ? raw.type : "application/json; charset=utf-8");
        x.sendResponseHeaders(status, out.length);
        x.getResponseBody().write(out);
        x.close();
        System.out.println("[backend] " + x.getRequestMethod() + " " + x.getRequestURI() + " -> " + status);
    }

    private static Object dispatch(HttpExchange x) throws Exception {
        String path = x.getRequestURI().getPath().replaceAll("^/+|/+$", ""), method = x.getRequestMethod();
        Map<String, String> query = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) query.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
        String fail = failNext;
        if (fail != null && path.startsWith(fail)) {
            failNext = null;
            throw new Http(failStatus, "The server failed: " + path);
        }
        boolean known = false;
        for (Route route : ROUTES) {
            Matcher m = route.path.matcher(path);
            if (!m.matches()) continue;
            known = true;
            if (!Arrays.asList(route.method.split("\\|")).contains(method)) continue;
            Map<String, Object> user = null;
            if (route.access != OPEN) {
                String auth = x.getRequestHeaders().getFirst("Authorization");
                user = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? tokens.get(auth.substring(7).trim()) : null;
                if (user == null) throw new Http(401, "Please sign in again.");
                if (route.access == FULL && yes(user, "mustChangePassword")) throw new Http(403, "Please change your password first.");
            }
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            return route.handler.handle(new Req(method, m, query, body.isBlank() ? null : Json.parse(body), user));
        }
        throw new Http(known ? 405 : 404, (known ? "Method not allowed: " : "No such endpoint: ") + method + " /" + path);
    }

    /** A plain square PNG whose colour follows the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF showing one line of text. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 14 Tf 56 780 Td (" + text.replaceAll("[^ -~]|[()\\\\]", "") + ") Tj ET";
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + content.length() + ">>stream\n" + content + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(b.length());
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 6\n0000000000 65535 f \n");
        for (int o : offsets) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
