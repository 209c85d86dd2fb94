// Stand-in for the broker's server (test code): the answers to the app's calls under https://service.example/webApiult/
// (every path in tea1.mobile.RetrofitAndSignalR.ApiEndpoints). Errors: a non-200 status with the text Base64-encoded in
// the errormessage header; 401 when a call needs a bearer token and has no valid one.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BrokerServer.ApiError;
import backend.BrokerServer.Req;
import backend.BrokerServer.Text;

class Api {

    private interface Handler {
        Object handle(Req r, String[] g);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Handler handler;

        Route(String method, String regex, boolean open, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex + "/?", Pattern.CASE_INSENSITIVE);
            this.open = open;
            this.handler = handler;
        }
    }

    private final Store store;
    private final Hubs hubs;
    private final List<Route> routes = new ArrayList<>();
    private final Random random = new Random();

    Api(Store store, Hubs hubs) {
        this.store = store;
        this.hubs = hubs;
        routes();
    }

    Object handle(Req r, String path) {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (route.method.equalsIgnoreCase(r.method) && m.matches()) {
                if (!route.open && r.session == null) {
                    throw new ApiError(401, "Authorization has been denied for this request.");
                }
                String[] g = new String[m.groupCount()];
                for (int i = 0; i < g.length; i++) {
                    g[i] = URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8);
                }
                return route.handler.handle(r, g);
            }
        }
        throw new ApiError(404, "No such call: " + r.method + " " + path);
    }

    private void open(String method, String regex, Handler h) {
        routes.add(new Route(method, regex, true, h));
    }

    private void auth(String method, String regex, Handler h) {
        routes.add(new Route(method, regex, false, h));
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    private static Text empty() {
        return new Text("");
    }

    private static ApiError error(String text) {
        return new ApiError(500, text);
    }

    private long account(Req r, String id) {
        long acc;
        try {
            acc = Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            throw error("Unknown account " + id);
        }
        if (!store.owns(r.session, acc)) {
            throw error("The account " + id + " is not yours.");
        }
        return acc;
    }

    private JsonObject stock(String code) {
        JsonObject s = store.stock(code);
        if (s == null) {
            throw error("Unknown stock " + code);
        }
        return s;
    }

    private static double dbl(String v, String what) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            throw error("Invalid " + what);
        }
    }

    private void record(String kind, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("user", r.session != null ? r.session.user.get("userName").getAsString() : "");
        o.add("body", r.json != null ? r.json : Store.gson.toJsonTree(r.form));
        store.records.add(o);
    }

    private void statementLine(long acc, String type, double debit, double credit, String description, String kind) {
        JsonObject line = new JsonObject();
        line.addProperty("AccountId", acc);
        line.addProperty("CurrencyId", 1);
        line.addProperty("dayOffset", 0);
        line.addProperty("OperationType", type);
        line.addProperty("Debit", debit);
        line.addProperty("Credit", credit);
        line.addProperty("Description", description);
        line.addProperty("TransNo", String.valueOf(9000 + store.list("statement").size() + 1));
        line.addProperty("InvoiceId", 0);
        line.addProperty("TransTypeId", credit > 0 ? 1 : 4);
        line.addProperty("kind", kind);
        store.list("statement").add(line);
    }

    /** Dotted version compare: negative when a is below b. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject questionText(String id) {
        for (JsonElement e : store.list("questions")) {
            if (e.getAsJsonObject().get("QuestionId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean validPassword(String password) {
        return password != null && password.matches(store.data.get("passwordRule").getAsString());
    }

    private JsonObject resetRequest(Req r) {
        String guid = r.field("Guid");
        JsonObject request = guid == null ? null : store.resetRequests.get(guid.trim());
        if (request == null) {
            throw error("The code is not valid.");
        }
        return request;
    }

    // ---- the calls ----

    private void routes() {
        // -- start and sign-in --
        open("GET", "api/BasicData/GetBasicInfo", (r, g) -> {
            JsonObject o = new JsonObject();
            o.addProperty("BrokerId", store.data.get("brokerId").getAsInt());
            o.addProperty("SystemData", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date()));
            o.addProperty("HotLine", store.data.get("hotLine").getAsString());
            return o;
        });
        open("POST", "api/shared/LogError", (r, g) -> {
            record("log", r);
            return new Text("The error was logged.");
        });
        open("GET", "api/Shared/KeepAlive", (r, g) -> empty());
        open("GET", "api/basicdata/GetHotLine", (r, g) -> message(store.data.get("hotLine").getAsString()));
        open("POST", "Token", (r, g) -> {
            JsonObject user = store.user(String.valueOf(r.form("username")));
            if (user == null || !user.get("password").getAsString().equals(r.form("password"))) {
                throw new ApiError(400, "The user name or password is incorrect.");
            }
            String version = r.form("Version");
            if (version == null || compareVersions(version, store.data.get("minVersion").getAsString()) < 0) {
                throw new ApiError(400, "licerr:This version is no longer supported. Please update the application.");
            }
            Store.Session session = store.signIn(user);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", session.token);
            o.addProperty("token_type", "bearer");
            o.addProperty("AccountId", String.valueOf(session.account));
            for (String[] k : new String[][]{{"FirstLogin", "firstLogin"}, {"FirstExpirationPeriod", "firstExpirationPeriod"},
                    {"SecondLogin", "secondLogin"}, {"SecondExpirationPeriod", "secondExpirationPeriod"}, {"AuthType", "authType"},
                    {"miststatus", "miststatus"}, {"mistmessage", "mistmessage"}}) {
                o.add(k[0], user.get(k[1]));
            }
            if ("THREEQUESTIONS".equals(user.get("authType").getAsString()) && user.getAsJsonArray("questions").size() > 0) {
                JsonArray qs = user.getAsJsonArray("questions");
                JsonObject q = qs.get(random.nextInt(qs.size())).getAsJsonObject();
                String id = q.get("QuestionId").getAsString();
                session.challenge.addProperty("QuestionId", id);
                o.addProperty("QuestionId", id);
                o.addProperty("QuestionDesc", questionText(id).get("Description").getAsString());
            } else if ("VIRTUALKEY".equals(user.get("authType").getAsString()) && !user.get("secondPassword").getAsString().isEmpty()) {
                int length = user.get("secondPassword").getAsString().length();
                List<Integer> positions = new ArrayList<>();
                for (int i = 1; i <= length; i++) {
                    positions.add(i);
                }
                Collections.shuffle(positions, random);
                positions = positions.subList(0, 3);
                Collections.sort(positions);
                String[] names = {"first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eighth", "ninth", "tenth"};
                for (int i = 0; i < 3; i++) {
                    int p = positions.get(i);
                    session.challenge.addProperty("Position" + (i + 1), p);
                    o.addProperty("Position" + (i + 1), String.valueOf(p));
                    o.addProperty("Position" + (i + 1) + "Desc", p <= names.length ? "The " + names[p - 1] + " character" : "Character " + p);
                }
            }
            return o;
        });
        auth("POST", "api/account/ValidateQuestion", (r, g) -> {
            JsonObject user = r.session.user;
            String id = r.form("QuestionId");
            for (JsonElement e : user.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("QuestionId").getAsString().equals(id)
                        && q.get("Answer").getAsString().trim().equalsIgnoreCase(String.valueOf(r.form("Answer")).trim())) {
                    return empty();
                }
            }
            throw error("The answer is not correct.");
        });
        auth("POST", "api/account/ValidateSecondPassword", (r, g) -> {
            String secret = r.session.user.get("secondPassword").getAsString();
            for (int i = 1; i <= 3; i++) {
                int p = (int) dbl(String.valueOf(r.form("Position" + i)), "position");
                String c = r.form("Char" + i);
                if (p < 1 || p > secret.length() || c == null || c.length() != 1 || c.charAt(0) != secret.charAt(p - 1)) {
                    throw error("The characters are not correct.");
                }
            }
            return empty();
        });
        auth("GET", "api/BasicData/GetCustomersAcc/([^/]+)", (r, g) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.session.user.getAsJsonArray("accounts")) {
                JsonObject a = store.account(e.getAsLong());
                JsonObject o = new JsonObject();
                for (String k : new String[]{"AccountId", "IsMargin", "IsShort", "IsICS", "CustomerName", "miststatus"}) {
                    o.add(k, a.get(k));
                }
                out.add(o);
            }
            return out;
        });
        auth("POST", "api/Shared/UpdateCurrentUser/([^/]+)", (r, g) -> {
            r.session.account = account(r, g[0]);
            return empty();
        });
        auth("GET", "api/basicdata/LoadCustomerCustodians/([^/]+)", (r, g) -> {
            long acc = account(r, g[0]);
            JsonArray custodians = new JsonArray();
            for (JsonElement e : store.list("custodians")) {
                JsonObject c = new JsonObject();
                c.add("CustodianId", e.getAsJsonObject().get("CustodianId"));
                c.add("CustodianName", e.getAsJsonObject().get("CustodianName"));
                custodians.add(c);
            }
            JsonObject o = new JsonObject();
            o.addProperty("IsBuytocoverEnabled", store.account(acc).get("IsShort").getAsBoolean());
            o.add("DefaultCustodianId", store.data.get("defaultCustodianId"));
            o.add("BuyCustodians", custodians);
            o.add("SellCustodians", custodians.deepCopy());
            return o;
        });
        auth("GET", "api/basicdata/GetMenuItems", (r, g) -> store.list("menuItems"));
        open("GET", "api/BasicData/GetWebConfigKeysValues/([^/]+)", (r, g) -> {
            JsonArray out = new JsonArray();
            List<String> wanted = new ArrayList<>();
            for (String k : g[0].split(",")) {
                wanted.add(k.trim().toLowerCase());
            }
            for (JsonElement e : store.list("webConfig")) {
                if (wanted.contains(e.getAsJsonObject().get("KeySymbol").getAsString().toLowerCase())) {
                    out.add(e);
                }
            }
            return out;
        });
        auth("POST", "api/BasicData/UpdateUserLang", (r, g) -> {
            r.session.user.addProperty("language", String.valueOf(r.form("Language")));
            return empty();
        });
        auth("GET", "api/BasicData/About", (r, g) -> message(store.data.get("about").getAsString()));
        auth("GET", "api/BasicData/GetFormsDescription", (r, g) -> store.list("forms"));
        auth("POST", "api/complain/process", (r, g) -> {
            record("complain", r);
            return message("Your complaint was received.");
        });
        auth("POST", "api/suggestion/process", (r, g) -> {
            record("suggestion", r);
            return message("Thank you for your suggestion.");
        });

        // -- passwords and second factor --
        auth("POST", "api/Account/ChangeFirstPassword", (r, g) -> {
            JsonObject user = r.session.user;
            if (!user.get("password").getAsString().equals(r.field("OldPassword"))) {
                throw error("The old password is not correct.");
            }
            if (!validPassword(r.field("NewPassword"))) {
                throw error(store.data.getAsJsonObject("passwordComplexity").get("EN-US").getAsString());
            }
            user.addProperty("password", r.field("NewPassword"));
            user.addProperty("firstLogin", "0");
            return message("Your password was changed.");
        });
        auth("POST", "api/account/ChangeSecondPassword", (r, g) -> {
            JsonObject user = r.session.user;
            if (!user.get("secondPassword").getAsString().equals(r.field("OldPassword"))) {
                throw error("The old second password is not correct.");
            }
            if (r.field("NewPassword") == null || r.field("NewPassword").length() < 6) {
                throw error("The second password must be at least 6 characters.");
            }
            user.addProperty("secondPassword", r.field("NewPassword"));
            return message("Your second password was changed.");
        });
        open("GET", "api/account/(EN-US|AR-EG)/GetAllQuestions", (r, g) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : store.list("questions")) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                q.addProperty("RowId", "0");
                out.add(q);
            }
            return out;
        });
        open("GET", "api/account/GetUserQuestions/([^/]+)", (r, g) -> {
            JsonObject user = store.user(g[0]);
            if (user == null) {
                throw error("Unknown user " + g[0]);
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : user.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("QuestionId", q.get("QuestionId"));
                o.add("Description", questionText(q.get("QuestionId").getAsString()).get("Description"));
                o.add("RowId", q.get("RowId"));
                out.add(o);
            }
            return out;
        });
        auth("POST", "api/account/ChangeQuestionsAnswers", (r, g) -> {
            setQuestions(r.session.user, r, "QuestionIdNew", "QuestionIdOld");
            return message("Your security questions were changed.");
        });
        auth("POST", "api/account/InsertSecondPassword", (r, g) -> {
            String password = r.field("Password");
            if (password == null || password.length() < 6) {
                throw error("The second password must be at least 6 characters.");
            }
            JsonObject user = r.session.user;
            user.addProperty("secondPassword", password);
            user.addProperty("authType", "VIRTUALKEY");
            user.addProperty("secondLogin", "1");
            return message("Your second password was created.");
        });
        auth("POST", "api/account/InsertQuestionsAnswers", (r, g) -> {
            JsonObject user = r.session.user;
            user.add("questions", new JsonArray());
            setQuestions(user, r, "QuestionId", null);
            user.addProperty("authType", "THREEQUESTIONS");
            user.addProperty("secondLogin", "1");
            return message("Your security questions were saved.");
        });

        // -- forgotten password --
        open("POST", "api/account/ProcessForgetPassword", (r, g) -> {
            JsonObject user = store.user(String.valueOf(r.field("UserName")));
            String email = r.field("Email");
            if (user == null || (email != null && !email.trim().isEmpty() && !email.trim().equalsIgnoreCase(user.get("email").getAsString()))) {
                throw error("The user name or e-mail is not correct.");
            }
            JsonObject request = new JsonObject();
            request.addProperty("UserId", user.get("userName").getAsString());
            request.addProperty("Type", String.valueOf(r.field("Type") == null ? "0" : r.field("Type")));
            // A fresh code for each request, in place of the user's earlier one, "mailed" where
            // BrokerServer.sentCode reads it.
            String userId = user.get("userName").getAsString(), code;
            do {
                code = String.format(Locale.US, "%06d", store.random.nextInt(1000000));
            } while (store.resetRequests.containsKey(code));
            store.resetRequests.values().removeIf(q -> q.get("UserId").getAsString().equals(userId));
            store.resetRequests.put(code, request);
            store.sentCodes.put(userId.toLowerCase(Locale.US), code);
            return message("A code was sent to your e-mail.");
        });
        open("POST", "api/account/ValidateForgetPasswordRequest", (r, g) -> {
            JsonObject request = store.resetRequests.get(String.valueOf(r.field("guid")).trim());
            if (request == null) {
                throw error("The code is not valid.");
            }
            return request;
        });
        open("POST", "api/account/ValidateUserInfo", (r, g) -> {
            JsonObject user = store.user(String.valueOf(r.field("userName")));
            if (user == null || !user.get("cmaCode").getAsString().equals(r.field("CMACode"))
                    || !user.get("nationalId").getAsString().equals(r.field("NationalId"))) {
                throw error("The data you entered does not match our records.");
            }
            return message("OK");
        });
        open("GET", "api/Account/([^/]+)/GetPasswordComplexityMessage", (r, g) -> {
            JsonObject texts = store.data.getAsJsonObject("passwordComplexity");
            return message(texts.has(g[0].toUpperCase()) ? texts.get(g[0].toUpperCase()).getAsString() : texts.get("EN-US").getAsString());
        });
        open("POST", "api/account/ResetFirstPassword", (r, g) -> {
            JsonObject request = resetRequest(r);
            if (!validPassword(r.field("NewPassword"))) {
                throw error(store.data.getAsJsonObject("passwordComplexity").get("EN-US").getAsString());
            }
            store.user(request.get("UserId").getAsString()).addProperty("password", r.field("NewPassword"));
            store.resetRequests.values().remove(request);
            return message("Your password was reset.");
        });
        open("POST", "api/account/ResetSecondPassword", (r, g) -> {
            JsonObject request = resetRequest(r);
            if (r.field("Password") == null || r.field("Password").length() < 6) {
                throw error("The second password must be at least 6 characters.");
            }
            store.user(request.get("UserId").getAsString()).addProperty("secondPassword", r.field("Password"));
            store.resetRequests.values().remove(request);
            return message("Your second password was reset.");
        });
        open("POST", "api/account/ResetQuestionsAnswers", (r, g) -> {
            JsonObject request = resetRequest(r);
            setQuestions(store.user(request.get("UserId").getAsString()), r, "QuestionIdNew", "QuestionIdOld");
            store.resetRequests.values().remove(request);
            return message("Your security questions were reset.");
        });

        // -- market data --
        auth("GET", "api/basicdata/getallstocks/1", (r, g) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : store.list("stocks")) {
                out.add(store.stockInfo(e.getAsJsonObject()));
            }
            return out;
        });
        auth("GET", "api/Watchlist/GetWatchList", (r, g) -> hubs.watchRows(r.session));
        auth("GET", "api/Watchlist/AddStock/([^/]+)", (r, g) -> {
            JsonObject s = stock(g[0]);
            JsonArray list = r.session.user.getAsJsonArray("watchList");
            for (JsonElement e : list) {
                if (e.getAsString().equalsIgnoreCase(Store.str(s, "ISINCode"))) {
                    throw error("The stock is already in your watch list.");
                }
            }
            list.add(Store.str(s, "ISINCode"));
            hubs.onWatchList(r.session.user, s, false);
            return new Text(Store.str(s, "StockName") + " was added to your watch list.");
        });
        auth("GET", "api/Watchlist/RemoveStock/([^/]+)", (r, g) -> {
            JsonObject s = stock(g[0]);
            JsonArray list = r.session.user.getAsJsonArray("watchList");
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAsString().equalsIgnoreCase(Store.str(s, "ISINCode"))) {
                    list.remove(i);
                    hubs.onWatchList(r.session.user, s, true);
                    return new Text(Store.str(s, "StockName") + " was removed from your watch list.");
                }
            }
            throw error("The stock is not in your watch list.");
        });
        auth("POST", "api/watchlist/SaveWatchlistOrder", (r, g) -> {
            JsonArray list = r.session.user.getAsJsonArray("watchList");
            JsonArray ordered = new JsonArray();
            String codes = r.field("IsinCodes");
            for (String code : (codes == null ? "" : codes).split(",")) {
                for (JsonElement e : list) {
                    if (e.getAsString().equalsIgnoreCase(code.trim()) && !ordered.contains(e)) {
                        ordered.add(e);
                    }
                }
            }
            for (JsonElement e : list) {
                if (!ordered.contains(e)) {
                    ordered.add(e);
                }
            }
            r.session.user.add("watchList", ordered);
            return new Text("The watch list order was saved.");
        });
        auth("GET", "api/watchlist/getintraday/([^/]+)/([^/]+)", (r, g) -> {
            JsonArray all = store.intraday(stock(g[0]));
            long after = (long) dbl(g[1], "serial");
            JsonArray out = new JsonArray();
            for (JsonElement e : all) {
                if (after < 0 || e.getAsJsonObject().get("SER").getAsLong() > after) {
                    out.add(e);
                }
            }
            return out;
        });
        auth("GET", "api/watchlist/getmarketbyprices/([^/]+)", (r, g) -> store.marketByPrice(stock(g[0])));
        auth("GET", "api/watchlist/getmarketbyorders/([^/]+)", (r, g) -> store.marketByOrder(stock(g[0])));
        auth("GET", "api/Watchlist/GetTradePrices/([^/]+)", (r, g) -> store.trades(stock(g[0])));
        auth("GET", "api/WatchList/GetMarketSummary", (r, g) -> store.marketSummary());
        auth("GET", "api/WatchList/GetEgx", (r, g) -> store.list("indices"));
        auth("POST", "api/watchlist/SaveEgxOrder", (r, g) -> {
            JsonArray indices = store.list("indices");
            JsonArray ordered = new JsonArray();
            String symbols = r.form("egxSymbols");
            for (String symbol : (symbols == null ? "" : symbols).split(",")) {
                for (JsonElement e : indices) {
                    if (e.getAsJsonObject().get("Symbol").getAsString().equalsIgnoreCase(symbol.trim()) && !ordered.contains(e)) {
                        ordered.add(e);
                    }
                }
            }
            for (JsonElement e : indices) {
                if (!ordered.contains(e)) {
                    ordered.add(e);
                }
            }
            store.data.add("indices", ordered);
            return new Text("The order was saved.");
        });
        auth("GET", "api/watchlist/GetEGXIChart/([^/]+)", (r, g) -> store.egxChart(g[0]));
        auth("GET", "api/watchlist/GetFEA_Classifications", (r, g) -> store.data.get("feaClassification"));
        auth("GET", "api/watchlist/GetInv_Ins_Classifications", (r, g) -> store.data.get("invInsClassification"));
        auth("GET", "api/Watchlist/GetTopGainers", (r, g) -> store.top(1));
        auth("GET", "api/Watchlist/GetTopLosers", (r, g) -> store.top(2));
        auth("GET", "api/Watchlist/GetTopByValue", (r, g) -> store.top(3));
        auth("POST", "api/Watchlist/GetTopByStock/([^/]+)/([^/]+)", (r, g) -> {
            JsonObject s = stock(g[1]);
            r.session.topStock.put((int) dbl(g[0], "type"), Store.str(s, "ISINCode"));
            JsonObject row = store.watchRow(s, r.session.account);
            row.addProperty("fwl", "0");
            return row;
        });
        auth("GET", "api/FeedNews/GetAll/([^/]+)/([^/]+)", (r, g) -> news((int) dbl(g[0], "type"), null, (long) dbl(g[1], "id")));
        auth("GET", "api/FeedNews/GetForStock/([^/]+)/([^/]+)/([^/]+)", (r, g) -> news((int) dbl(g[0], "type"), g[1], (long) dbl(g[2], "id")));
        auth("GET", "api/FeedNews/GetDetailsByNewsId/([^/]+)", (r, g) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : store.list("news")) {
                if (e.getAsJsonObject().get("NewsId").getAsString().equals(g[0])) {
                    out.add(newsRow(e.getAsJsonObject()));
                }
            }
            if (out.size() == 0) {
                throw error("The news item was not found.");
            }
            return out;
        });
        auth("GET", "api/Inbox/GetInboxMsgTypes", (r, g) -> store.list("inboxTypes"));
        auth("GET", "api/inbox/GetAllMessages/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)", (r, g) -> {
            boolean all = g[1].trim().equals("0");
            long acc = all ? -1 : account(r, g[2]);
            long lastId = (long) dbl(g[5], "id");
            boolean paging = g[6].trim().equals("1");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.list("inbox")) {
                JsonObject m = e.getAsJsonObject();
                long mAcc = Long.parseLong(m.get("AccountId").getAsString());
                if (!store.owns(r.session, mAcc) || (acc >= 0 && mAcc != acc)) {
                    continue;
                }
                if (!g[0].equals("-1") && !g[0].equals("0") && !g[0].equalsIgnoreCase(m.get("Type").getAsString())) {
                    continue;
                }
                if (!Store.inRange(m.get("dayOffset").getAsInt(), g[3], g[4])) {
                    continue;
                }
                if (lastId > 0 && Long.parseLong(m.get("MessageId").getAsString()) >= lastId) {
                    continue;
                }
                rows.add(m);
            }
            rows.sort((a, b) -> Long.compare(Long.parseLong(b.get("MessageId").getAsString()), Long.parseLong(a.get("MessageId").getAsString())));
            JsonArray out = new JsonArray();
            for (JsonObject m : rows) {
                if (paging && out.size() >= 10) {
                    break;
                }
                JsonObject o = new JsonObject();
                for (String k : new String[]{"MessageId", "AccountId", "Name", "Subject", "Type", "IsOpened"}) {
                    o.add(k, m.get(k));
                }
                o.addProperty("SendDate", Store.date(m.get("dayOffset").getAsInt(), "yyyy-MM-dd") + "T" + m.get("time").getAsString());
                out.add(o);
            }
            return out;
        });
        auth("GET", "api/basicdata/GetCurrencies/1", (r, g) -> store.list("currencies"));

        // -- alerts --
        auth("GET", "api/Watchlist/GetAlertLookUp", (r, g) -> store.data.get("alertLookUp"));
        auth("GET", "api/Watchlist/GetAlerts", (r, g) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.session.user.getAsJsonArray("alerts")) {
                out.add(store.alertRow(e.getAsJsonObject()));
            }
            return out;
        });
        auth("POST", "api/Watchlist/AddAlert", (r, g) -> {
            JsonObject s = stock(r.field("ISIN"));
            dbl(String.valueOf(r.field("Alert_Value")), "alert value");
            if (r.field("Alert_Field") == null || r.field("Alert_opr") == null) {
                throw error("Choose a field and an operation.");
            }
            JsonObject a = new JsonObject();
            a.addProperty("Alert_id", ++store.nextAlertId);
            a.addProperty("Alert_Field", r.field("Alert_Field"));
            a.addProperty("Alert_opr", r.field("Alert_opr"));
            a.addProperty("Alert_Value", r.field("Alert_Value"));
            a.addProperty("ISIN", Store.str(s, "ISINCode"));
            a.addProperty("IsValid", false);
            r.session.user.getAsJsonArray("alerts").add(a);
            if (store.checkAlerts(r.session.user)) {
                hubs.alertsChanged(r.session.user);
            }
            return message("The alert was added.");
        });
        auth("GET", "api/Watchlist/DeleteAlert/([^/]+)", (r, g) -> {
            JsonArray alerts = r.session.user.getAsJsonArray("alerts");
            for (int i = 0; i < alerts.size(); i++) {
                if (alerts.get(i).getAsJsonObject().get("Alert_id").getAsString().equals(g[0])) {
                    boolean wasValid = alerts.get(i).getAsJsonObject().get("IsValid").getAsBoolean();
                    alerts.remove(i);
                    if (wasValid) {
                        hubs.alertsChanged(r.session.user);
                    }
                    return new Text("The alert was deleted.");
                }
            }
            throw error("The alert was not found.");
        });

        // -- orders --
        auth("GET", "api/Orders/GetOrderTypes/0", (r, g) -> store.list("orderTypes"));
        auth("GET", "api/Orders/GetOrderStatus", (r, g) -> store.list("orderStatus"));
        auth("GET", "api/ics/GetOrderStatus", (r, g) -> store.list("icsOrderStatus"));
        auth("GET", "Api/basicdata/GetBuyTypes", (r, g) -> store.list("buyTypes"));
        auth("GET", "api/basicdata/GetSellTypes", (r, g) -> store.list("sellTypes"));
        auth("GET", "api/BasicData/GetExecutionsRules", (r, g) -> store.list("execRules"));
        auth("GET", "api/Orders/GetConditionTypeList", (r, g) -> store.list("conditionTypes"));
        auth("GET", "api/Orders/GetConditionOperators", (r, g) -> store.list("conditionOperators"));
        auth("GET", "api/Orders/GetPendingOrder/([^/]+)/1", (r, g) -> {
            long acc = account(r, g[0]);
            return orders(o -> o.get("AccountId").getAsLong() == acc && !o.has("ics") && "P".equals(Store.str(o, "OrderState")), false);
        });
        auth("GET", "api/Orders/GetTodayOrders/([^/]+)/([^/]+)/1", (r, g) -> {
            long acc = account(r, g[0]);
            String state = g[1].equalsIgnoreCase("C") ? "D" : g[1].toUpperCase();
            return orders(o -> o.get("AccountId").getAsLong() == acc && !o.has("ics") && o.get("dayOffset").getAsInt() == 0
                    && state.equals(Store.str(o, "OrderState")), false);
        });
        auth("GET", "api/ics/GetTodayOrders/([^/]+)", (r, g) -> {
            long acc = account(r, g[0]);
            // the screen lists today's open ICS orders: each row offers update and cancel
            return orders(o -> o.get("AccountId").getAsLong() == acc && o.has("ics") && o.get("dayOffset").getAsInt() == 0
                    && "P".equals(Store.str(o, "OrderState")), false);
        });
        auth("GET", "api/orders/GetAllOrders/([^/]+)/([^/]+)/([^/]+)/([^/]+)/1/([^/]+)/([^/]+)/([^/]+)", (r, g) -> {
            long acc = account(r, g[0]);
            return orders(o -> o.get("AccountId").getAsLong() == acc && !o.has("ics") && inquiry(o, g[1], g[2], g[3], g[4], g[5]), true);
        });
        auth("GET", "api/ics/GetAllOrders/([^/]+)/([^/]+)/([^/]+)/([^/]+)/1/([^/]+)/([^/]+)", (r, g) -> {
            long acc = account(r, g[0]);
            return orders(o -> o.get("AccountId").getAsLong() == acc && o.has("ics") && inquiry(o, g[1], g[2], g[3], g[4], g[5]), true);
        });
        auth("POST", "api/Orders/AddOrder", (r, g) -> {
            JsonObject order = ticket(r, null);
            store.list("orders").add(order);
            hubs.onOrder(order);
            return new Text("Your order was sent. Order number: " + order.get("OrderId").getAsInt());
        });
        auth("POST", "api/Orders/UpdatePendingOrder", (r, g) -> {
            JsonObject old = pendingOrder(r, r.field("OrderId"));
            JsonObject order = ticket(r, old);
            hubs.onOrder(order);
            return new Text("Your order was updated. Order number: " + order.get("OrderId").getAsInt());
        });
        auth("POST", "api/Orders/CancelPendingOrder", (r, g) -> {
            JsonObject order = pendingOrder(r, r.field("OrderId"));
            order.addProperty("OrderState", "D");
            hubs.onOrder(order);
            return new Text("Order " + order.get("OrderId").getAsInt() + " was cancelled.");
        });
        auth("POST", "api/Orders/ActivatePendingOrder", (r, g) -> {
            JsonObject order = pendingOrder(r, r.field("OrderId"));
            if (!order.get("IsPrivate").getAsBoolean()) {
                throw error("The order is already active.");
            }
            order.addProperty("IsPrivate", false);
            hubs.onOrder(order);
            return new Text("Order " + order.get("OrderId").getAsInt() + " was activated.");
        });
        auth("POST", "api/Orders/DeactivatePendingOrder", (r, g) -> {
            JsonObject order = pendingOrder(r, r.field("OrderId"));
            if (order.get("IsPrivate").getAsBoolean()) {
                throw error("The order is already inactive.");
            }
            order.addProperty("IsPrivate", true);
            hubs.onOrder(order);
            return new Text("Order " + order.get("OrderId").getAsInt() + " was deactivated.");
        });
        auth("GET", "api/orders/GetOrderValueAndAvQty/1/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)/0", (r, g) -> {
            long acc = account(r, g[0]);
            int typeId = (int) dbl(g[1], "type");
            JsonObject s = stock(g[2]);
            long qty = (long) dbl(g[3], "quantity");
            boolean market = g[4].trim().equals("1");
            double price = market || dbl(g[5], "price") <= 0 ? store.last(s) : dbl(g[5], "price");
            long custodian = (long) dbl(g[6], "custodian");
            return orderValue(acc, typeId, s, qty, price, custodian);
        });
        auth("GET", "api/orders/GetOrderValueAndAvQty/1/([^/]+)/2/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)/0", (r, g) -> {
            long acc = account(r, g[0]);
            JsonObject s = stock(g[1]);
            double price = dbl(g[4], "price") <= 0 ? store.last(s) : dbl(g[4], "price");
            return orderValue(acc, 2, s, (long) dbl(g[2], "quantity"), price, (long) dbl(g[5], "custodian"));
        });

        // -- ICS --
        auth("GET", "api/ics/GetAllICS/-1/([^/]+)", (r, g) -> {
            account(r, g[0]);
            JsonArray out = new JsonArray();
            for (JsonElement e : store.list("icsStocks")) {
                out.add(store.stockInfo(e.getAsJsonObject()));
            }
            return out;
        });
        auth("GET", "api/ics/GetICSData/([^/]+)/([^/]+)/([^/]+)", (r, g) -> {
            long acc = account(r, g[0]);
            JsonObject s = stock(g[2]);
            JsonObject p = store.position(acc, Store.str(s, "ISINCode"), -1);
            JsonObject o = new JsonObject();
            o.addProperty("AvailableForWithdraw", store.available(acc));
            o.addProperty("Price", store.last(s));
            o.addProperty("Quantity", p == null ? 0 : p.get("Quantity").getAsInt());
            return o;
        });
        auth("GET", "api/ics/GetOrderValue/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)", (r, g) -> {
            account(r, g[0]);
            stock(g[2]);
            JsonObject o = new JsonObject();
            o.addProperty("OrderValue", Store.round(dbl(g[3], "quantity") * dbl(g[4], "price")));
            return o;
        });
        auth("POST", "api/ics/Add", (r, g) -> {
            long acc = account(r, String.valueOf(r.field("AccountId")));
            JsonObject s = stock(r.field("StockTradeId"));
            JsonObject order = new JsonObject();
            order.addProperty("OrderId", ++store.nextOrderId);
            order.addProperty("AccountId", acc);
            order.addProperty("ISINCode", Store.str(s, "ISINCode"));
            order.addProperty("OrderTypeId", (int) dbl(String.valueOf(r.field("OrderType")), "order type") == 2 ? 2 : 1);
            order.addProperty("PriceType", "Limit");
            order.addProperty("Price", dbl(String.valueOf(r.field("Price")), "price"));
            order.addProperty("Quantity", icsQuantity(r));
            order.addProperty("ExecutionQty", 0);
            order.addProperty("OrderState", "P");
            order.addProperty("dayOffset", 0);
            order.addProperty("time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()));
            order.addProperty("IsPrivate", false);
            order.addProperty("CustodianId", store.data.get("defaultCustodianId").getAsLong());
            order.addProperty("DateLimit", "");
            order.addProperty("ics", true);
            store.list("orders").add(order);
            hubs.onAccount(acc, false);
            return new Text("Order number: " + order.get("OrderId").getAsInt());
        });
        auth("POST", "api/ics/Update", (r, g) -> {
            JsonObject order = pendingOrder(r, r.field("OrderId"));
            order.addProperty("Price", dbl(String.valueOf(r.field("Price")), "price"));
            order.addProperty("Quantity", icsQuantity(r));
            hubs.onAccount(order.get("AccountId").getAsLong(), false);
            return new Text("Order number: " + order.get("OrderId").getAsInt());
        });
        auth("POST", "api/ics/Cancel", (r, g) -> {
            JsonObject order = pendingOrder(r, r.field("OrderId"));
            order.addProperty("OrderState", "D");
            hubs.onAccount(order.get("AccountId").getAsLong(), false);
            // The app shows this message after its own "Order" label.
            return message(" " + order.get("OrderId").getAsInt() + " was cancelled.");
        });

        // -- positions and accounts --
        auth("GET", "api/Position/GetCustomerStocks_New/([^/]+)/([^/]+)/([^/]+)", (r, g) -> positions(account(r, g[0])));
        auth("GET", "api/ics/GetCustomerStocks/([^/]+)/([^/]+)/([^/]+)", (r, g) -> positions(account(r, g[0])));
        auth("GET", "api/Position/GetAllPosition_New/0/([^/]+)", (r, g) -> store.accountReply(account(r, g[0])));
        auth("GET", "api/ics/GetAllPosition/0/([^/]+)", (r, g) -> store.accountReply(account(r, g[0])));
        auth("GET", "api/BasicData/GetPurchasePowerDetailsModel_New/([^/]+)/([^/]+)", (r, g) -> {
            JsonObject o = new JsonObject();
            o.addProperty("Available", Store.num(store.available(account(r, g[0]))));
            return o;
        });
        auth("GET", "api/basicdata/GetPurchasePowerRated/([^/]+)", (r, g) -> purchasePowerTicket(account(r, g[0]), 1));
        auth("GET", "api/basicdata/GetPurchasePowerByCurrency_New/([^/]+)/([^/]+)", (r, g) -> purchasePowerTicket(account(r, g[0]), (int) dbl(g[1], "currency")));
        auth("GET", "api/basicdata/GetCustomerData/([^/]+)", (r, g) -> {
            long acc = account(r, g[0]);
            JsonObject o = new JsonObject();
            o.addProperty("AccountId", acc);
            o.addProperty("CustomerName", store.account(acc).get("CustomerName").getAsString());
            o.addProperty("Email", r.session.user.get("email").getAsString());
            return o;
        });
        auth("POST", "api/ChangeData/ProcessChangeData", (r, g) -> {
            record("changeData", r);
            return message("Your request to change your data was received.");
        });

        // -- reports --
        auth("POST", "api/Reports/GetAllReportsNew", (r, g) -> reports(r.form("CurrentPath"), null));
        auth("POST", "api/Reports/GetReportByStockNew", (r, g) -> reports(r.field("Path"), r.field("StockCode")));
        auth("GET", "api/Reports/GetAll", (r, g) -> reports(null, null));
        auth("GET", "api/Reports/GetReportByStockCode/([^/]+)", (r, g) -> reports(null, g[0]));
        auth("POST", "api/Reports/CustomerOpenReport", (r, g) -> {
            String path = String.valueOf(r.form("CurrentPath")).replace('/', '\\');
            String name = path.substring(path.lastIndexOf('\\') + 1);
            if (!reportExists(path)) {
                throw error("The report was not found.");
            }
            JsonObject o = new JsonObject();
            byte[] pdf = store.reportPdf(name.replaceFirst("(?i)\\.pdf$", ""), r.session.account);
            o.addProperty("Content", Base64.getEncoder().encodeToString(pdf));
            o.addProperty("FileName", name);
            o.addProperty("MediaType", "application/pdf");
            return o;
        });

        // -- invoices and statement --
        auth("GET", "api/Invoice/GetCustomerInvoices/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)", (r, g) -> {
            long acc = account(r, g[0]);
            JsonArray out = new JsonArray();
            for (JsonElement e : store.list("invoices")) {
                JsonObject i = e.getAsJsonObject();
                if (i.get("AccountId").getAsLong() != acc || !Store.inRange(i.get("dayOffset").getAsInt(), g[4], g[5])) {
                    continue;
                }
                String type = g[2].trim();
                if (!type.isEmpty() && !type.equals("0") && !type.equals("-1") && !type.equals(i.get("InvoiceTypeId").getAsString())
                        && !type.equalsIgnoreCase(i.get("InvoiceType").getAsString())) {
                    continue;
                }
                String stockId = g[3].trim();
                if (!stockId.equals("0") && !stockId.equals("-1") && !stockId.equals(i.get("StockTradeId").getAsString())) {
                    continue;
                }
                out.add(invoice(i));
            }
            return out;
        });
        auth("GET", "api/Invoice/GetInvoiceDetails/([^/]+)/([^/]+)/([^/]+)", (r, g) -> {
            for (JsonElement e : store.list("invoices")) {
                JsonObject i = e.getAsJsonObject();
                if (i.get("InvoiceId").getAsString().equals(g[1]) && store.owns(r.session, i.get("AccountId").getAsLong())) {
                    JsonObject row = invoice(i);
                    JsonObject base = new JsonObject();
                    for (String k : new String[]{"TotalQuantity", "TotalExecutionsAmount", "AveragePrice", "AmountDue"}) {
                        base.add(k, row.get(k));
                    }
                    JsonObject o = new JsonObject();
                    o.add("BaseInvoiceInfo", base);
                    o.add("Fees", i.get("fees"));
                    return o;
                }
            }
            throw error("The invoice was not found.");
        });
        auth("GET", "api/Statement/GetStatement/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)", (r, g) -> {
            long acc = account(r, g[0]);
            int currency = (int) dbl(g[1], "currency");
            boolean tradesOnly = g[4].trim().equals("2");
            double balance = store.data.get("openingBalance").getAsDouble();
            double open = balance;
            Date from = Store.parseDate(g[2]);
            List<JsonObject> lines = new ArrayList<>();
            for (JsonElement e : store.list("statement")) {
                lines.add(e.getAsJsonObject());
            }
            lines.sort((a, b) -> Integer.compare(a.get("dayOffset").getAsInt(), b.get("dayOffset").getAsInt()));
            JsonArray out = new JsonArray();
            for (JsonObject l : lines) {
                if (l.get("AccountId").getAsLong() != acc || (currency > 0 && l.get("CurrencyId").getAsInt() != currency)) {
                    continue;
                }
                double change = l.get("Credit").getAsDouble() - l.get("Debit").getAsDouble();
                if (from != null && Store.day(l.get("dayOffset").getAsInt()).before(from)) {
                    balance += change;
                    open = balance;
                    continue;
                }
                if (!Store.inRange(l.get("dayOffset").getAsInt(), g[2], g[3])) {
                    continue;
                }
                balance += change;
                if (tradesOnly && !"trade".equals(Store.str(l, "kind"))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("TransDate", Store.date(l.get("dayOffset").getAsInt(), "dd-MM-yyyy"));
                for (String k : new String[]{"OperationType", "Debit", "Credit", "Description", "TransNo", "InvoiceId", "TransTypeId"}) {
                    o.add(k, l.get(k));
                }
                o.addProperty("Balance", Store.num(Store.round(balance)));
                out.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("Transactions", out);
            o.addProperty("OpenBalance", Store.num(Store.round(open)));
            o.addProperty("CloseBalance", Store.num(Store.round(balance)));
            return o;
        });

        // -- transfers, deposits, withdrawals --
        auth("GET", "api/Transfer/GetTransferSubAccount", (r, g) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.session.user.getAsJsonArray("accounts")) {
                if (e.getAsLong() != r.session.account && !store.account(e.getAsLong()).get("IsICS").getAsBoolean()) {
                    out.add(e.getAsString());
                }
            }
            return out;
        });
        auth("GET", "api/transfer/GetTransferStocks/([^/]+)/-1/0", (r, g) -> {
            long acc = account(r, g[0]);
            JsonArray out = new JsonArray();
            for (JsonObject p : store.positions(acc)) {
                JsonObject s = store.stock(Store.str(p, "ISINCode"));
                JsonObject row = null;
                for (JsonElement e : out) {
                    if (e.getAsJsonObject().get("ISINCode").getAsString().equals(Store.str(s, "ISINCode"))) {
                        row = e.getAsJsonObject();
                    }
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("ISINCode", Store.str(s, "ISINCode"));
                    row.addProperty("StockName", Store.str(s, "StockName"));
                    row.add("Custodians", new JsonArray());
                    out.add(row);
                }
                JsonObject c = store.custodian(p.get("CustodianId").getAsLong());
                JsonObject cust = new JsonObject();
                cust.add("CustodianId", c.get("CustodianId"));
                cust.add("CustodianName", c.get("CustodianName"));
                cust.addProperty("AvailableQuantity", p.get("Quantity").getAsLong() - reservedForSell(acc, Store.str(s, "ISINCode")));
                row.getAsJsonArray("Custodians").add(cust);
            }
            return out;
        });
        auth("POST", "api/Transfer/ProcessTransferCash", (r, g) -> {
            long from = account(r, String.valueOf(r.field("FromAccountID")));
            long to = account(r, String.valueOf(r.field("ToAccountID")));
            double amount = dbl(String.valueOf(r.field("Amount")), "amount");
            if (from == to) {
                throw error("Choose two different accounts.");
            }
            if (amount <= 0 || amount > store.available(from)) {
                throw error("The amount exceeds the available balance.");
            }
            record("transferCash", r);
            JsonObject a = store.account(from), b = store.account(to);
            a.addProperty("cash", Store.round(a.get("cash").getAsDouble() - amount));
            b.addProperty("cash", Store.round(b.get("cash").getAsDouble() + amount));
            statementLine(from, "Transfer", amount, 0, "Transfer to account " + to, "cash");
            statementLine(to, "Transfer", 0, amount, "Transfer from account " + from, "cash");
            hubs.onAccount(from, false);
            hubs.onAccount(to, false);
            return message("The transfer was done.");
        });
        auth("POST", "api/Transfer/ProcessTransferStock", (r, g) -> {
            long from = account(r, String.valueOf(r.field("FromAccountID")));
            long to = account(r, String.valueOf(r.field("ToAccountID")));
            long qty = (long) dbl(String.valueOf(r.field("Quantity")), "quantity");
            JsonObject s = stock(r.field("StockCode"));
            long custodian = (long) dbl(String.valueOf(r.field("CustodianId")), "custodian");
            JsonObject p = store.position(from, Store.str(s, "ISINCode"), custodian);
            if (from == to) {
                throw error("Choose two different accounts.");
            }
            if (p == null || qty <= 0 || qty > p.get("Quantity").getAsLong() - reservedForSell(from, Store.str(s, "ISINCode"))) {
                throw error("The quantity exceeds the available quantity.");
            }
            record("transferStock", r);
            p.addProperty("Quantity", p.get("Quantity").getAsLong() - qty);
            JsonObject q = store.position(to, Store.str(s, "ISINCode"), custodian);
            if (q == null) {
                q = new JsonObject();
                q.addProperty("AccountId", to);
                q.addProperty("ISINCode", Store.str(s, "ISINCode"));
                q.addProperty("Quantity", 0);
                q.add("AverageCost", p.get("AverageCost"));
                q.addProperty("CustodianId", custodian);
                store.list("positions").add(q);
            }
            q.addProperty("Quantity", q.get("Quantity").getAsLong() + qty);
            hubs.onPosition(p);
            hubs.onPosition(q);
            return message("The stock transfer was done.");
        });
        auth("GET", "api/Deposit/GetCompanyBank", (r, g) -> store.list("companyBanks"));
        auth("GET", "api/Deposit/GetAllBanks", (r, g) -> store.list("banks"));
        auth("GET", "api/Withdraw/GetAccountBanks", (r, g) -> {
            JsonObject o = new JsonObject();
            o.add("Banks", store.list("banks"));
            o.add("BankAccounts", store.list("bankAccounts"));
            return o;
        });
        // AccountNumber in these two forms is the customer's bank account; the money moves in the session's account.
        auth("POST", "api/Deposit/Process", (r, g) -> {
            if (dbl(String.valueOf(r.field("Amount")), "amount") <= 0) {
                throw error("Enter the amount.");
            }
            record("deposit", r);
            return message("Your deposit request was received.");
        });
        auth("POST", "api/Withdraw/Process", (r, g) -> {
            long acc = r.session.account;
            double amount = dbl(String.valueOf(r.field("Amount")), "amount");
            if (amount <= 0 || amount > store.available(acc)) {
                throw error("The amount exceeds the available balance.");
            }
            record("withdraw", r);
            JsonObject a = store.account(acc);
            a.addProperty("blocked", Store.round(a.get("blocked").getAsDouble() + amount));
            hubs.onAccount(acc, false);
            return message("Your withdrawal request was received.");
        });
    }

    // ---- helpers of the calls ----

    private void setQuestions(JsonObject user, Req r, String newKey, String oldKey) {
        JsonArray questions = user.getAsJsonArray("questions");
        List<String> chosen = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String id = r.field(newKey + i);
            String answer = r.field("Answer" + i);
            if (id == null || questionText(id) == null || answer == null || answer.trim().isEmpty() || chosen.contains(id)) {
                throw error("Choose three different questions and answer each.");
            }
            chosen.add(id);
        }
        JsonArray updated = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            JsonObject q = new JsonObject();
            q.addProperty("QuestionId", r.field(newKey + i));
            q.addProperty("Answer", r.field("Answer" + i).trim());
            String row = r.field("RowId" + i);
            q.addProperty("RowId", row != null && !row.isEmpty() && !row.equals("0") ? row
                    : oldKey != null && questions.size() >= i ? questions.get(i - 1).getAsJsonObject().get("RowId").getAsString() : String.valueOf(10 + i));
            updated.add(q);
        }
        user.add("questions", updated);
    }

    private JsonArray news(int type, String stock, long lastId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("news")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("type").getAsInt() != type && type > 0) {
                continue;
            }
            if (stock != null && !stock.equalsIgnoreCase(n.get("StockCode").getAsString())) {
                continue;
            }
            if (lastId > 0 && Long.parseLong(n.get("NewsId").getAsString()) >= lastId) {
                continue;
            }
            rows.add(n);
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(b.get("NewsId").getAsString()), Long.parseLong(a.get("NewsId").getAsString())));
        JsonArray out = new JsonArray();
        for (JsonObject n : rows) {
            if (out.size() < 10) {
                out.add(newsRow(n));
            }
        }
        return out;
    }

    private JsonObject newsRow(JsonObject n) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"NewsId", "Subject", "Body", "StockCode"}) {
            o.add(k, n.get(k));
        }
        o.addProperty("NewsDate", Store.date(n.get("dayOffset").getAsInt(), "dd-MM-yyyy") + " " + n.get("time").getAsString());
        return o;
    }

    private interface OrderFilter {
        boolean keep(JsonObject order);
    }

    private JsonArray orders(OrderFilter filter, boolean inquiry) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("orders")) {
            if (filter.keep(e.getAsJsonObject())) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort((a, b) -> Integer.compare(b.get("OrderId").getAsInt(), a.get("OrderId").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) {
            out.add(inquiry ? store.orderResponse(o) : store.pendingOrder(o));
        }
        return out;
    }

    private boolean inquiry(JsonObject o, String stock, String type, String status, String from, String to) {
        String s = stock.trim();
        if (!s.isEmpty() && !s.equals("-1") && !s.equals("0") && !s.equalsIgnoreCase("null")) {
            JsonObject st = store.stock(s);
            if (st == null || !Store.str(st, "ISINCode").equalsIgnoreCase(Store.str(o, "ISINCode"))) {
                return false;
            }
        }
        String t = type.trim();
        if ((t.equals("1") || t.equals("2")) && o.get("OrderTypeId").getAsInt() != Integer.parseInt(t)) {
            return false;
        }
        String st = status.trim().equalsIgnoreCase("C") ? "D" : status.trim();
        if (!st.isEmpty() && !st.equals("-1") && !st.equals("0") && !st.equalsIgnoreCase(Store.str(o, "OrderState"))) {
            return false;
        }
        return Store.inRange(o.get("dayOffset").getAsInt(), from, to);
    }

    private JsonObject pendingOrder(Req r, String id) {
        JsonObject order = id == null ? null : store.order((int) dbl(id, "order id"));
        if (order == null || !store.owns(r.session, order.get("AccountId").getAsLong())) {
            throw error("The order was not found.");
        }
        if (!"P".equals(Store.str(order, "OrderState"))) {
            throw error("The order is no longer pending.");
        }
        return order;
    }

    /** Quantity held by pending sell orders. */
    private long reservedForSell(long acc, String isin) {
        long q = 0;
        for (JsonElement e : store.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("AccountId").getAsLong() == acc && "P".equals(Store.str(o, "OrderState")) && o.get("OrderTypeId").getAsInt() == 2
                    && Store.str(o, "ISINCode").equalsIgnoreCase(isin)) {
                q += o.get("Quantity").getAsLong() - o.get("ExecutionQty").getAsLong();
            }
        }
        return q;
    }

    private long held(long acc, String isin) {
        long q = 0;
        for (JsonObject p : store.positions(acc)) {
            if (Store.str(p, "ISINCode").equalsIgnoreCase(isin)) {
                q += p.get("Quantity").getAsLong();
            }
        }
        return q;
    }

    private long icsQuantity(Req r) {
        long qty = (long) dbl(String.valueOf(r.field("Quantity")), "quantity");
        if (qty <= 0) {
            throw error("Enter the quantity.");
        }
        return qty;
    }

    /** Builds a new order from a TicketBody, or changes old with it. */
    private JsonObject ticket(Req r, JsonObject old) {
        long acc = old != null ? old.get("AccountId").getAsLong() : account(r, String.valueOf(r.field("AccountId")));
        JsonObject s = old != null ? store.stock(Store.str(old, "ISINCode")) : stock(r.field("StockCode"));
        int side = old != null ? old.get("OrderTypeId").getAsInt() : (int) dbl(String.valueOf(r.field("OrderType")), "order type");
        boolean market = "2".equals(r.field("PriceType"));
        long qty = (long) dbl(String.valueOf(r.field("Quantity")), "quantity");
        double price = market ? 0 : dbl(String.valueOf(r.field("Price")), "price");
        if (side != 1 && side != 2) {
            throw error("Choose buy or sell.");
        }
        if (qty <= 0) {
            throw error("Enter the quantity.");
        }
        if (!market) {
            double close = store.close(s);
            if (price <= 0) {
                throw error("Enter the price.");
            }
            if (price > close * 1.1 + 0.001 || price < close * 0.9 - 0.001) {
                throw error("The price must be between " + Store.num(Store.round(close * 0.9)) + " and " + Store.num(Store.round(close * 1.1)) + ".");
            }
        }
        double value = qty * (market ? store.last(s) : price);
        double freed = 0;
        if (old != null && old.get("OrderTypeId").getAsInt() == 1) {
            freed = (old.get("Quantity").getAsLong() - old.get("ExecutionQty").getAsLong())
                    * (Store.isMarket(old) ? store.last(s) : old.get("Price").getAsDouble());
        }
        if (side == 1 && value > store.purchasePower(acc) + freed + 0.001) {
            throw error("Your purchase power is not enough for this order.");
        }
        if (side == 2) {
            long reserved = reservedForSell(acc, Store.str(s, "ISINCode"))
                    - (old != null ? old.get("Quantity").getAsLong() - old.get("ExecutionQty").getAsLong() : 0);
            if (qty > held(acc, Store.str(s, "ISINCode")) - reserved) {
                throw error("You do not have enough shares to sell.");
            }
        }
        JsonObject order = old != null ? old : new JsonObject();
        if (old == null) {
            order.addProperty("OrderId", ++store.nextOrderId);
            order.addProperty("AccountId", acc);
            order.addProperty("ISINCode", Store.str(s, "ISINCode"));
            order.addProperty("OrderTypeId", side);
            order.addProperty("ExecutionQty", 0);
            order.addProperty("OrderState", "P");
            order.addProperty("dayOffset", 0);
            order.addProperty("time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()));
            String custodian = r.field("BKeeperId");
            order.addProperty("CustodianId", custodian == null || dbl(custodian, "custodian") <= 0
                    ? store.data.get("defaultCustodianId").getAsLong() : (long) dbl(custodian, "custodian"));
        }
        order.addProperty("PriceType", market ? "Market" : "Limit");
        order.addProperty("Price", price);
        order.addProperty("Quantity", qty);
        order.addProperty("IsPrivate", "true".equalsIgnoreCase(r.field("IsPrivate")));
        order.addProperty("DateLimit", r.field("DateLimit") == null ? "" : r.field("DateLimit"));
        for (String k : new String[]{"ExpiryOption", "BlockLimit", "SubTypeSymbol", "IsConditional", "ConditionType", "ConditionValue",
                "ConditionOperator", "ApplicationSymbol"}) {
            if (r.field(k) != null) {
                order.addProperty(k, r.field(k));
            }
        }
        if (r.field("ExecRule") != null) {
            order.addProperty("ExecutionRuleId", (int) dbl(r.field("ExecRule"), "execution rule"));
        }
        store.updateSeq++;
        return order;
    }

    private JsonObject orderValue(long acc, int typeId, JsonObject s, long qty, double price, long custodian) {
        double value = Store.round(qty * price);
        double commission = Store.round(value * 0.00175);
        String isin = Store.str(s, "ISINCode");
        long sellable = Math.max(0, held(acc, isin) - reservedForSell(acc, isin));
        JsonObject o = new JsonObject();
        o.addProperty("AvaliableBuyCoverQty", 0);
        o.addProperty("AvaliableBuyQty", price > 0 ? (long) (store.purchasePower(acc) / price) : 0);
        o.addProperty("AvaliableSellSdQty", s.has("sameDay") && s.get("sameDay").getAsBoolean() ? s.get("maxSameDayQty").getAsLong() : 0);
        o.addProperty("AvaliableSellT1Qty", sellable);
        o.addProperty("AvaliableSellT2Qty", sellable);
        o.addProperty("AvaliableSellTShortQty", store.account(acc).get("IsShort").getAsBoolean() ? 10000 : 0);
        o.addProperty("Commission", commission);
        o.addProperty("CustodianFees", Store.round(value * 0.0005));
        o.addProperty("OrderValue", typeId == 2 ? Store.round(value - commission) : Store.round(value + commission));
        o.addProperty("Resistance", Store.round(store.last(s) * 1.05));
        o.addProperty("Support", Store.round(store.last(s) * 0.95));
        return o;
    }

    private JsonArray positions(long acc) {
        JsonArray out = new JsonArray();
        for (JsonObject p : store.positions(acc)) {
            out.add(store.positionRow(p));
        }
        return out;
    }

    private JsonObject purchasePowerTicket(long acc, int currency) {
        JsonObject o = new JsonObject();
        o.addProperty("AccountId", String.valueOf(acc));
        o.addProperty("CurrencyId", String.valueOf(currency));
        String name = "EGP";
        for (JsonElement e : store.list("currencies")) {
            if (e.getAsJsonObject().get("CurrencyId").getAsInt() == currency) {
                name = e.getAsJsonObject().get("CurrencyName").getAsString();
            }
        }
        o.addProperty("CurrencyName", name);
        o.addProperty("PurchasePowerValue", Store.num(store.purchasePower(acc)));
        o.addProperty("AvailableForShort", Store.num(store.account(acc).get("IsShort").getAsBoolean() ? store.available(acc) : 0));
        return o;
    }

    private JsonObject reports(String path, String stock) {
        JsonObject all = store.data.getAsJsonObject("reports");
        JsonObject source = all;
        if (path != null && !path.trim().isEmpty()) {
            String p = path.replace('/', '\\');
            JsonObject folder = all.getAsJsonObject("folders").getAsJsonObject(p);
            if (folder == null) {
                throw error("The folder was not found.");
            }
            source = folder;
        }
        JsonObject o = new JsonObject();
        for (String tab : new String[]{"Fundamental", "Technical"}) {
            JsonArray out = new JsonArray();
            for (JsonElement e : source.getAsJsonArray(tab)) {
                JsonObject f = e.getAsJsonObject();
                if (stock != null && !"folder".equals(Store.str(f, "Type")) && !stock.equalsIgnoreCase(Store.str(f, "StockCode"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String k : new String[]{"Name", "Path", "DisplayedPath", "Type", "CreatedDate"}) {
                    row.add(k, f.get(k));
                }
                out.add(row);
            }
            o.add(tab, out);
        }
        return o;
    }

    private boolean reportExists(String path) {
        JsonObject all = store.data.getAsJsonObject("reports");
        List<JsonObject> sources = new ArrayList<>();
        sources.add(all);
        for (String k : all.getAsJsonObject("folders").keySet()) {
            sources.add(all.getAsJsonObject("folders").getAsJsonObject(k));
        }
        for (JsonObject source : sources) {
            for (String tab : new String[]{"Fundamental", "Technical"}) {
                for (JsonElement e : source.getAsJsonArray(tab)) {
                    if (Store.str(e.getAsJsonObject(), "Path").equalsIgnoreCase(path)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private JsonObject invoice(JsonObject i) {
        JsonObject s = store.stock(i.get("StockTradeId").getAsString());
        double qty = i.get("TotalQuantity").getAsDouble(), avg = i.get("AveragePrice").getAsDouble();
        double amount = Store.round(qty * avg);
        double fees = 0;
        for (JsonElement f : i.getAsJsonArray("fees")) {
            fees += f.getAsJsonObject().get("Value").getAsDouble();
        }
        fees = Store.round(fees);
        boolean sell = i.get("InvoiceTypeId").getAsInt() == 2;
        JsonObject o = new JsonObject();
        o.add("InvoiceId", i.get("InvoiceId"));
        o.add("InvoiceType", i.get("InvoiceType"));
        o.add("InvoiceTypeId", i.get("InvoiceTypeId"));
        o.addProperty("ExecutionDate", Store.date(i.get("dayOffset").getAsInt(), "dd-MM-yyyy"));
        o.add("StockExchangeId", i.get("StockExchangeId"));
        o.addProperty("Stock", s != null ? Store.str(s, "StockName") : "");
        o.add("Currency", i.get("Currency"));
        o.add("Custodian", i.get("Custodian"));
        o.addProperty("SettlementDate", Store.date(i.get("dayOffset").getAsInt() + i.get("settleDays").getAsInt(), "dd-MM-yyyy"));
        o.addProperty("TotalQuantity", qty);
        o.addProperty("TotalFees", fees);
        o.addProperty("AmountDue", sell ? Store.round(amount - fees) : Store.round(amount + fees));
        o.addProperty("TotalExecutionsAmount", amount);
        o.addProperty("AveragePrice", avg);
        o.add("AccountId", i.get("AccountId"));
        o.addProperty("Customer", store.account(i.get("AccountId").getAsLong()).get("CustomerName").getAsString());
        return o;
    }

    // ---- control ----

    void setPrice(String code, double price) {
        JsonObject s = stock(code);
        if (price <= 0) {
            throw error("The price must be positive.");
        }
        if (store.isIcs(s)) {
            s.addProperty("Price", price);
            return;
        }
        s.addProperty("last", price);
        if (price > s.get("high").getAsDouble()) {
            s.addProperty("high", price);
        }
        if (price < s.get("low").getAsDouble()) {
            s.addProperty("low", price);
        }
        s.addProperty("bid", Store.round(price - 0.05));
        s.addProperty("ask", Store.round(price + 0.05));
        s.addProperty("trades", s.get("trades").getAsLong() + 1);
        s.addProperty("volume", s.get("volume").getAsLong() + 100);
        store.updateSeq++;
        hubs.onPrice(s);
    }

    void execute(int orderId) {
        JsonObject order = store.order(orderId);
        if (order == null || !"P".equals(Store.str(order, "OrderState"))) {
            throw error("Order " + orderId + " is not pending.");
        }
        JsonObject s = store.stock(Store.str(order, "ISINCode"));
        long acc = order.get("AccountId").getAsLong();
        long qty = order.get("Quantity").getAsLong() - order.get("ExecutionQty").getAsLong();
        double price = Store.isMarket(order) ? store.last(s) : order.get("Price").getAsDouble();
        boolean sell = order.get("OrderTypeId").getAsInt() == 2;
        order.addProperty("ExecutionQty", order.get("Quantity").getAsLong());
        order.addProperty("AvgExecPrice", price);
        order.addProperty("OrderState", "F");
        JsonObject a = store.account(acc);
        double value = Store.round(qty * price);
        a.addProperty("cash", Store.round(a.get("cash").getAsDouble() + (sell ? value : -value)));
        JsonObject p = store.position(acc, Store.str(s, "ISINCode"), order.get("CustodianId").getAsLong());
        if (p == null) {
            p = new JsonObject();
            p.addProperty("AccountId", acc);
            p.addProperty("ISINCode", Store.str(s, "ISINCode"));
            p.addProperty("Quantity", 0);
            p.addProperty("AverageCost", price);
            p.addProperty("CustodianId", order.get("CustodianId").getAsLong());
            store.list("positions").add(p);
        }
        long held = p.get("Quantity").getAsLong();
        if (!sell) {
            p.addProperty("AverageCost", Store.round((held * p.get("AverageCost").getAsDouble() + value) / (held + qty)));
        }
        p.addProperty("Quantity", sell ? Math.max(0, held - qty) : held + qty);
        statementLine(acc, sell ? "Sell" : "Buy", sell ? 0 : value, sell ? value : 0,
                (sell ? "Sell " : "Buy ") + qty + " " + Store.str(s, "StockName"), "trade");
        JsonObject message = new JsonObject();
        message.addProperty("MessageId", String.valueOf(++store.nextMessageId));
        message.addProperty("AccountId", String.valueOf(acc));
        message.addProperty("Name", a.get("CustomerName").getAsString());
        message.addProperty("Subject", "Your " + (sell ? "sell" : "buy") + " order " + orderId + " was executed");
        message.addProperty("Type", "ORD");
        message.addProperty("IsOpened", false);
        message.addProperty("dayOffset", 0);
        message.addProperty("time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()));
        store.list("inbox").add(message);
        store.updateSeq++;
        hubs.onPosition(p);
        hubs.onOrder(order);
    }
}
