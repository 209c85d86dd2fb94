// Stand-in for the broker's server (test code): the data it serves and the state that requests change.
// Everything starts from stubs/backend/data.json; the JSON objects kept here are changed in place by requests.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class Store {

    static final Gson gson = new Gson();

    /** A signed-in user: one per access token. */
    static class Session {
        final String token;
        final JsonObject user;
        long account;
        /** The stock last asked for by GetTopByStock, per top-list type (1 gainers, 2 losers, 3 by value). */
        final Map<Integer, String> topStock = new HashMap<>();
        /** The sign-in's second-factor challenge: QuestionId, or Position1..3. */
        final JsonObject challenge = new JsonObject();

        Session(String token, JsonObject user) {
            this.token = token;
            this.user = user;
            this.account = user.getAsJsonArray("accounts").get(0).getAsLong();
        }
    }

    final JsonObject data;
    final Map<String, Session> sessions = new HashMap<>();
    /** Forgot-password requests by code (one a user): user name and type. */
    final Map<String, JsonObject> resetRequests = new HashMap<>();
    /** The last forgot-password code mailed to each user (user name in lower case). */
    final Map<String, String> sentCodes = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    /** Transfers, deposits, withdrawals, complaints, suggestions and log lines, as received. */
    final JsonArray records = new JsonArray();
    long updateSeq = 1;
    int nextOrderId = 6000;
    int nextAlertId = 100;
    int nextMessageId = 500;
    int nextChatMessageId = 1;

    Store(Path dir) throws IOException {
        try (Reader reader = Files.newBufferedReader(dir.resolve("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** A report's PDF, made when it is asked for: one page with its title, the account and the time. */
    byte[] reportPdf(String title, long accountId) {
        String customer = "Account " + accountId + ", " + account(accountId).get("CustomerName").getAsString();
        String text = "BT /F1 18 Tf 40 110 Td (" + pdfText(title) + ") Tj /F1 11 Tf 0 -30 Td (" + pdfText(customer)
                + ") Tj 0 -18 Td (Made " + date(0, "dd-MM-yyyy HH:mm") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 160] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        // One byte a character, so the offsets counted above are byte offsets.
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    // ---- look-ups ----

    JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    JsonObject user(String userName) {
        for (JsonElement e : list("users")) {
            if (e.getAsJsonObject().get("userName").getAsString().equalsIgnoreCase(userName)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject account(long id) {
        for (JsonElement e : list("accounts")) {
            if (e.getAsJsonObject().get("AccountId").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    boolean owns(Session session, long accountId) {
        for (JsonElement e : session.user.getAsJsonArray("accounts")) {
            if (e.getAsLong() == accountId) {
                return true;
            }
        }
        return false;
    }

    /** A stock by ISIN, Reuters code or trade id; ICS certificates included. */
    JsonObject stock(String code) {
        if (code == null) {
            return null;
        }
        for (String listName : new String[]{"stocks", "icsStocks"}) {
            for (JsonElement e : list(listName)) {
                JsonObject s = e.getAsJsonObject();
                if (code.equalsIgnoreCase(str(s, "ISINCode")) || code.equalsIgnoreCase(str(s, "ReuterCode"))
                        || code.equals(str(s, "StockTradeId"))) {
                    return s;
                }
            }
        }
        return null;
    }

    boolean isIcs(JsonObject stock) {
        return !stock.has("last");
    }

    double last(JsonObject stock) {
        return stock.has("last") ? stock.get("last").getAsDouble() : stock.get("Price").getAsDouble();
    }

    double close(JsonObject stock) {
        return stock.has("close") ? stock.get("close").getAsDouble() : last(stock);
    }

    double open(JsonObject stock) {
        return stock.has("open") ? stock.get("open").getAsDouble() : last(stock);
    }

    JsonObject custodian(long id) {
        for (JsonElement e : list("custodians")) {
            if (e.getAsJsonObject().get("CustodianId").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return list("custodians").get(0).getAsJsonObject();
    }

    JsonObject order(int id) {
        for (JsonElement e : list("orders")) {
            if (e.getAsJsonObject().get("OrderId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject position(long accountId, String isin, long custodianId) {
        for (JsonElement e : list("positions")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("AccountId").getAsLong() == accountId && p.get("ISINCode").getAsString().equalsIgnoreCase(isin)
                    && (custodianId < 0 || p.get("CustodianId").getAsLong() == custodianId)) {
                return p;
            }
        }
        return null;
    }

    Session signIn(JsonObject user) {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), user);
        sessions.put(session.token, session);
        return session;
    }

    // ---- derived replies ----

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static double round(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(round(v));
    }

    static String date(int dayOffset, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    static Date day(int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** A date sent by the app in a path (dd-MM-yyyy and a few other forms); null if it can't be read. */
    static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : new String[]{"dd-MM-yyyy", "d-M-yyyy", "yyyy-MM-dd", "dd/MM/yyyy", "MM-dd-yyyy"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
                f.setLenient(false);
                Date d = f.parse(text);
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                c.set(Calendar.HOUR_OF_DAY, 12);
                return c.getTime();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    static boolean inRange(int dayOffset, String from, String to) {
        Date d = day(dayOffset);
        Date f = parseDate(from);
        Date t = parseDate(to);
        return (f == null || !d.before(f)) && (t == null || !d.after(t));
    }

    JsonObject watchRow(JsonObject s, long accountId) {
        double last = last(s), close = close(s);
        JsonObject r = new JsonObject();
        r.addProperty("AccountId", String.valueOf(accountId));
        r.addProperty("StockCode", str(s, "ISINCode"));
        r.addProperty("sn", str(s, "StockName"));
        r.addProperty("nus", String.valueOf(s.has("shares") ? s.get("shares").getAsLong() : 0));
        r.addProperty("del", false);
        r.addProperty("tv", String.valueOf(s.has("volume") ? s.get("volume").getAsLong() : 0));
        r.addProperty("tt", s.has("trades") ? s.get("trades").getAsDouble() : 0);
        r.addProperty("bv", s.has("bidQty") ? s.get("bidQty").getAsDouble() : 0);
        r.addProperty("bp", s.has("bid") ? s.get("bid").getAsDouble() : last);
        r.addProperty("av", s.has("askQty") ? s.get("askQty").getAsDouble() : 0);
        r.addProperty("ap", s.has("ask") ? s.get("ask").getAsDouble() : last);
        r.addProperty("lp", last);
        r.addProperty("ul", num(round(close * 1.1)));
        r.addProperty("dl", num(round(close * 0.9)));
        r.addProperty("rc", str(s, "ReuterCode"));
        r.addProperty("op", open(s));
        r.addProperty("stid", s.get("StockTradeId").getAsLong());
        r.addProperty("cp", close);
        r.addProperty("perch", round((last - close) / close * 100.0));
        r.addProperty("prich", round(last - close));
        r.addProperty("hp", s.has("high") ? s.get("high").getAsDouble() : last);
        r.addProperty("lop", s.has("low") ? s.get("low").getAsDouble() : last);
        r.addProperty("tbq", s.has("bidQty") ? s.get("bidQty").getAsDouble() * 3 : 0);
        r.addProperty("taq", s.has("askQty") ? s.get("askQty").getAsDouble() * 3 : 0);
        r.addProperty("wlp", s.has("wk52Low") ? s.get("wk52Low").getAsDouble() : last);
        r.addProperty("whp", s.has("wk52High") ? s.get("wk52High").getAsDouble() : last);
        r.addProperty("pr", s.has("pe") ? s.get("pe").getAsDouble() : 0);
        r.addProperty("to", round(last * (s.has("volume") ? s.get("volume").getAsDouble() : 0)));
        r.addProperty("mc", round(last * (s.has("shares") ? s.get("shares").getAsDouble() : 0)));
        r.addProperty("fwl", "1");
        return r;
    }

    JsonObject stockInfo(JsonObject s) {
        JsonObject r = new JsonObject();
        for (String key : new String[]{"StockName", "ReuterCode", "ISINCode", "StockId", "StockTradeId", "StockExchangeId",
                "CurrencyId", "CurrencySymbol"}) {
            if (s.has(key)) {
                r.add(key, s.get(key));
            }
        }
        if (!r.has("StockId")) {
            r.addProperty("StockId", s.get("StockTradeId").getAsInt());
        }
        r.addProperty("stocktradeinid", String.valueOf(s.get("StockTradeId").getAsInt()));
        r.addProperty("Price", last(s));
        r.addProperty("LastPrice", last(s));
        r.addProperty("ClosePrice", close(s));
        r.addProperty("MaxSameDayQty", s.has("maxSameDayQty") ? s.get("maxSameDayQty").getAsInt() : 0);
        r.addProperty("SameDayStock", s.has("sameDay") && s.get("sameDay").getAsBoolean());
        r.addProperty("MarginStock", s.has("marginStock") && s.get("marginStock").getAsBoolean());
        r.addProperty("OtcStock", s.has("otc") && s.get("otc").getAsBoolean());
        r.addProperty("Quota", s.has("quota") ? s.get("quota").getAsInt() : 0);
        return r;
    }

    JsonObject pendingOrder(JsonObject o) {
        JsonObject s = stock(str(o, "ISINCode"));
        JsonObject c = custodian(o.get("CustodianId").getAsLong());
        boolean sell = o.get("OrderTypeId").getAsInt() == 2;
        String state = str(o, "OrderState");
        long qty = o.get("Quantity").getAsLong(), exec = o.get("ExecutionQty").getAsLong();
        boolean market = isMarket(o);
        JsonObject r = new JsonObject();
        r.addProperty("AccountId", String.valueOf(o.get("AccountId").getAsLong()));
        r.addProperty("CustAccId", o.get("AccountId").getAsLong());
        r.addProperty("OrderId", o.get("OrderId").getAsInt());
        r.addProperty("OrderDate", date(o.get("dayOffset").getAsInt(), "dd-MM-yyyy") + " " + str(o, "time"));
        r.addProperty("OrderState", state);
        r.addProperty("OrderStatus", "P".equals(state) ? 1 : "F".equals(state) ? 2 : 3);
        r.addProperty("OrderStatusName", "P".equals(state) ? (exec > 0 ? "Partially filled" : "Pending") : "F".equals(state) ? "Filled" : "Cancelled");
        r.addProperty("OrderStatusSymbol", state);
        r.addProperty("LastStatus", r.get("OrderStatusName").getAsString());
        // ICS orders name their stock by its trade id (the app parses it as a number).
        r.addProperty("StockCode", o.has("ics") ? str(s, "StockTradeId") : str(s, "ISINCode"));
        r.addProperty("StockName", str(s, "StockName"));
        r.addProperty("IssueNameEng", str(s, "StockName"));
        r.addProperty("StockExchangeId", s.has("StockExchangeId") ? s.get("StockExchangeId").getAsInt() : 1);
        r.addProperty("OrderType", sell ? "Sell" : "Buy");
        r.addProperty("OrderTypeId", sell ? 2 : 1);
        r.addProperty("Price", market ? "0" : num(o.get("Price").getAsDouble()));
        r.addProperty("PriceType", market ? "2" : "1");
        r.addProperty("AvgExecPrice", exec > 0 ? num(o.has("AvgExecPrice") ? o.get("AvgExecPrice").getAsDouble() : o.get("Price").getAsDouble()) : "0");
        r.addProperty("Quantity", qty);
        r.addProperty("ExecutionQty", exec);
        r.addProperty("RemainingQty", "P".equals(state) ? qty - exec : 0);
        r.addProperty("DateLimit", o.has("DateLimit") ? str(o, "DateLimit") : "");
        r.addProperty("ExpiryOption", o.has("ExpiryOption") ? o.get("ExpiryOption").getAsInt() : 0);
        r.addProperty("Type", sell ? 2 : 1);
        r.addProperty("TypeHint", sell ? "Sell" : "Buy");
        r.addProperty("IsPrivate", o.get("IsPrivate").getAsBoolean());
        r.addProperty("IsShort", o.has("IsShort") && o.get("IsShort").getAsBoolean());
        r.addProperty("CustodianId", c.get("CustodianId").getAsInt());
        r.addProperty("BKeeper", str(c, "CustodianName"));
        r.addProperty("BlockLimit", o.has("BlockLimit") ? str(o, "BlockLimit") : "0");
        r.addProperty("ExecRule", o.has("ExecutionRuleId") ? o.get("ExecutionRuleId").getAsInt() : 1);
        r.addProperty("ExecutionRuleId", o.has("ExecutionRuleId") ? o.get("ExecutionRuleId").getAsInt() : 1);
        r.addProperty("ExecutionRuleDescription", "Normal");
        r.addProperty("SubTypeSymbol", o.has("SubTypeSymbol") ? str(o, "SubTypeSymbol") : "N");
        r.addProperty("IsConditional", o.has("IsConditional") && o.get("IsConditional").getAsBoolean());
        r.addProperty("ConditionType", o.has("ConditionType") ? str(o, "ConditionType") : "");
        r.addProperty("ConditionValue", o.has("ConditionValue") ? str(o, "ConditionValue") : "");
        r.addProperty("ConditionOperator", o.has("ConditionOperator") ? str(o, "ConditionOperator") : "");
        r.addProperty("ApplicationSymbol", o.has("ApplicationSymbol") ? str(o, "ApplicationSymbol") : "MOBILE");
        r.addProperty("IsMainSession", true);
        r.addProperty("ReturnJson", false);
        r.addProperty("Customer", str(account(o.get("AccountId").getAsLong()), "CustomerName"));
        r.addProperty("UpdateSeq", String.valueOf(updateSeq));
        return r;
    }

    /** PriceType in the data: "Limit" or "Market" (the app's 1 and 2). */
    static boolean isMarket(JsonObject order) {
        return "Market".equals(str(order, "PriceType"));
    }

    JsonObject orderResponse(JsonObject o) {
        JsonObject p = pendingOrder(o);
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            r.add(e.getKey(), e.getValue());
        }
        r.addProperty("AccountId", o.get("AccountId").getAsLong());
        r.addProperty("BlockLimit", 0);
        r.addProperty("ExpiryOption", String.valueOf(p.get("ExpiryOption").getAsInt()));
        r.remove("OrderStatus");
        r.addProperty("orderStatus", p.get("OrderStatus").getAsInt());
        r.addProperty("UpdateSeq", updateSeq);
        r.addProperty("SellType", o.get("OrderTypeId").getAsInt() == 2 ? "Normal" : "");
        r.addProperty("SellTypeSymbol", o.get("OrderTypeId").getAsInt() == 2 ? "N" : "");
        if (isMarket(o)) {
            r.add("Price", null);
        }
        return r;
    }

    JsonObject positionRow(JsonObject p) {
        JsonObject s = stock(str(p, "ISINCode"));
        JsonObject c = custodian(p.get("CustodianId").getAsLong());
        long qty = p.get("Quantity").getAsLong();
        double avg = p.get("AverageCost").getAsDouble();
        double last = last(s);
        JsonObject r = new JsonObject();
        r.addProperty("AccountId", String.valueOf(p.get("AccountId").getAsLong()));
        r.addProperty("AverageCost", num(avg));
        r.addProperty("CurrencyAbbrevation", s.has("CurrencySymbol") ? str(s, "CurrencySymbol") : "EGP");
        r.addProperty("CustodianId", String.valueOf(c.get("CustodianId").getAsLong()));
        r.addProperty("CustodianName", str(c, "CustodianName"));
        r.addProperty("CustomerStockId", p.get("AccountId").getAsLong() + "-" + s.get("StockTradeId").getAsInt() + "-" + c.get("CustodianId").getAsLong());
        r.addProperty("ISINCode", str(s, "ISINCode"));
        r.addProperty("MarketPrice", num(last));
        r.addProperty("MarginPrecentage", s.has("marginStock") && s.get("marginStock").getAsBoolean() ? 50.0 : 0.0);
        r.addProperty("MarketValueRated", round(qty * last));
        r.addProperty("OpenPrice", num(close(s)));
        r.addProperty("Price", (int) last);
        r.addProperty("Quantity", String.valueOf(qty));
        r.addProperty("ReuterCode", str(s, "ReuterCode"));
        r.addProperty("StockName", str(s, "StockName"));
        r.addProperty("StockTradeId", s.get("StockTradeId").getAsInt());
        r.addProperty("TotalCost", num(round(qty * avg)));
        r.addProperty("UpdateSeq", updateSeq);
        r.addProperty("RateValue", 1.0);
        r.addProperty("IsShort", false);
        r.addProperty("IsBuyToCover", false);
        return r;
    }

    List<JsonObject> positions(long accountId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("positions")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("AccountId").getAsLong() == accountId && p.get("Quantity").getAsLong() > 0) {
                out.add(p);
            }
        }
        return out;
    }

    JsonObject portfolioPush(JsonObject s) {
        JsonObject r = new JsonObject();
        r.addProperty("StockCode", str(s, "ISINCode"));
        r.addProperty("LastPrice", num(last(s)));
        r.addProperty("OpenPrice", num(close(s)));
        r.addProperty("UpdateSequence", updateSeq);
        return r;
    }

    double stocksValue(long accountId) {
        double v = 0;
        for (JsonObject p : positions(accountId)) {
            v += p.get("Quantity").getAsLong() * last(stock(str(p, "ISINCode")));
        }
        return round(v);
    }

    /** Cash held by pending buy orders. */
    double blocked(long accountId) {
        double v = 0;
        for (JsonElement e : list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("AccountId").getAsLong() == accountId && "P".equals(str(o, "OrderState"))
                    && o.get("OrderTypeId").getAsInt() == 1) {
                double price = isMarket(o) ? last(stock(str(o, "ISINCode"))) : o.get("Price").getAsDouble();
                v += (o.get("Quantity").getAsLong() - o.get("ExecutionQty").getAsLong()) * price;
            }
        }
        return round(v);
    }

    /** The customer's own cash: the balance less the margin loan, so that the app's Cash + Stocks is the net assets. */
    double cash(long accountId) {
        JsonObject a = account(accountId);
        return a.get("cash").getAsDouble() - a.get("loan").getAsDouble();
    }

    double available(long accountId) {
        JsonObject a = account(accountId);
        return round(cash(accountId) - blocked(accountId) - a.get("blocked").getAsDouble());
    }

    double purchasePower(long accountId) {
        JsonObject a = account(accountId);
        double available = available(accountId);
        return a.get("IsMargin").getAsBoolean() ? round(available * 2) : available;
    }

    JsonObject cashPush(long accountId) {
        JsonObject r = new JsonObject();
        r.addProperty("Cash", round(cash(accountId)));
        r.addProperty("Loan", account(accountId).get("loan").getAsDouble());
        return r;
    }

    JsonObject purchasePowerPush(long accountId) {
        JsonObject r = new JsonObject();
        r.addProperty("PurchasePower", purchasePower(accountId));
        r.addProperty("Available", available(accountId));
        return r;
    }

    /**
     * The margin figures from the account's state. Percentage (the cover) is the net assets' share of all assets, cash
     * and stocks. Below CallPercentage, CashToCover is the cash to pay, and SellToCover the stocks' value to sell, that
     * pays down the loan enough to bring the cover back up to CallPercentage; otherwise both are 0.
     */
    JsonObject margin(long accountId) {
        JsonObject a = account(accountId);
        if (!a.has("margin")) {
            return null;
        }
        JsonObject r = a.getAsJsonObject("margin").deepCopy();
        double stocks = stocksValue(accountId), net = cash(accountId) + stocks, assets = net + a.get("loan").getAsDouble();
        double call = r.get("CallPercentage").getAsDouble() / 100.0;
        r.addProperty("Percentage", assets > 0 ? round(net / assets * 100.0) : 100.0);
        r.addProperty("CashToCover", round(Math.max(0, call * assets - net)));
        r.addProperty("SellToCover", round(Math.max(0, Math.min(stocks, assets - net / call))));
        r.addProperty("AccountId", accountId);
        r.addProperty("CashSequence", (int) updateSeq);
        r.addProperty("StockSequence", (int) updateSeq);
        return r;
    }

    JsonObject shortDetails(long accountId) {
        JsonObject a = account(accountId);
        if (!a.has("short")) {
            return null;
        }
        JsonObject r = a.getAsJsonObject("short").deepCopy();
        r.addProperty("AccountId", accountId);
        r.addProperty("CashSequence", updateSeq);
        r.addProperty("StockSequence", updateSeq);
        return r;
    }

    JsonObject accountReply(long accountId) {
        JsonObject r = new JsonObject();
        r.addProperty("Cash", round(cash(accountId)));
        r.addProperty("Stocks", stocksValue(accountId));
        r.addProperty("PurchasePower", purchasePower(accountId));
        r.addProperty("Loan", account(accountId).get("loan").getAsDouble());
        r.addProperty("Available", available(accountId));
        JsonObject m = margin(accountId);
        if (m != null) {
            r.add("MarginDetails", m);
        }
        JsonObject s = shortDetails(accountId);
        if (s != null) {
            r.add("ShortDetails", s);
        }
        return r;
    }

    JsonObject alertRow(JsonObject a) {
        JsonObject r = a.deepCopy();
        JsonObject s = stock(str(a, "ISIN"));
        r.addProperty("StockName", s != null ? str(s, "StockName") : "");
        return r;
    }

    /** Re-checks a user's alerts against the prices; returns true when one became valid (triggered). */
    boolean checkAlerts(JsonObject user) {
        boolean changed = false;
        for (JsonElement e : user.getAsJsonArray("alerts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("IsValid").getAsBoolean()) {
                continue;
            }
            JsonObject s = stock(str(a, "ISIN"));
            if (s == null) {
                continue;
            }
            double value;
            try {
                value = Double.parseDouble(str(a, "Alert_Value"));
            } catch (Exception ex) {
                continue;
            }
            String field = str(a, "Alert_Field");
            double actual = "Volume".equalsIgnoreCase(field) ? (s.has("volume") ? s.get("volume").getAsDouble() : 0)
                    : "ChangePercent".equalsIgnoreCase(field) ? (last(s) - close(s)) / close(s) * 100.0 : last(s);
            String op = str(a, "Alert_opr");
            boolean hit = ">".equals(op) ? actual > value : "<".equals(op) ? actual < value
                    : ">=".equals(op) ? actual >= value : "<=".equals(op) ? actual <= value : Math.abs(actual - value) < 0.005;
            if (hit) {
                a.addProperty("IsValid", true);
                changed = true;
            }
        }
        return changed;
    }

    JsonArray validAlerts(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("alerts")) {
            if (e.getAsJsonObject().get("IsValid").getAsBoolean()) {
                JsonObject id = new JsonObject();
                id.add("Alert_id", e.getAsJsonObject().get("Alert_id"));
                out.add(id);
            }
        }
        return out;
    }

    // ---- market data ----

    JsonObject marketByPrice(JsonObject s) {
        double bid = s.has("bid") ? s.get("bid").getAsDouble() : last(s);
        double ask = s.has("ask") ? s.get("ask").getAsDouble() : last(s);
        long bq = s.has("bidQty") ? s.get("bidQty").getAsLong() : 100, aq = s.has("askQty") ? s.get("askQty").getAsLong() : 100;
        JsonArray bids = new JsonArray(), asks = new JsonArray();
        for (int i = 0; i < 5; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("Ct", 3 + i);
            b.addProperty("Pr", round(bid - i * 0.05));
            b.addProperty("Qt", bq + i * bq / 2);
            bids.add(b);
            JsonObject a = new JsonObject();
            a.addProperty("Ct", 2 + i);
            a.addProperty("Pr", round(ask + i * 0.05));
            a.addProperty("Qt", aq + i * aq / 3);
            asks.add(a);
        }
        JsonObject r = new JsonObject();
        r.addProperty("ISINCode", str(s, "ISINCode"));
        r.add("Ask", asks);
        r.add("Bid", bids);
        return r;
    }

    JsonObject marketByOrder(JsonObject s) {
        JsonObject byPrice = marketByPrice(s);
        JsonObject r = new JsonObject();
        r.addProperty("ISINCode", str(s, "ISINCode"));
        for (String side : new String[]{"Ask", "Bid"}) {
            JsonArray out = new JsonArray();
            for (JsonElement e : byPrice.getAsJsonArray(side)) {
                JsonObject level = e.getAsJsonObject();
                long q = level.get("Qt").getAsLong();
                for (int i = 0; i < 2; i++) {
                    JsonObject o = new JsonObject();
                    o.add("Pr", level.get("Pr"));
                    o.addProperty("Qt", i == 0 ? q / 2 : q - q / 2);
                    out.add(o);
                }
            }
            r.add(side, out);
        }
        return r;
    }

    JsonArray trades(JsonObject s) {
        JsonArray out = new JsonArray();
        double last = last(s);
        for (int i = 0; i < 6; i++) {
            JsonObject t = new JsonObject();
            double price = round(last - (i % 3) * 0.05);
            long qty = 100L * (i + 1);
            t.addProperty("Ct", i + 1);
            t.addProperty("Pr", price);
            t.addProperty("Qt", qty);
            t.addProperty("Value", round(price * qty));
            out.add(t);
        }
        return out;
    }

    JsonObject tradeByPrice(JsonObject s) {
        JsonObject r = new JsonObject();
        r.addProperty("ISINCode", str(s, "ISINCode"));
        r.add("Trades", trades(s));
        return r;
    }

    JsonArray intraday(JsonObject s) {
        JsonArray out = new JsonArray();
        double open = open(s), last = last(s);
        String today = date(0, "yyyy-MM-dd");
        int points = 12;
        for (int i = 0; i < points; i++) {
            JsonObject p = new JsonObject();
            int minutes = 10 * 60 + i * 20;
            double price = round(open + (last - open) * i / (points - 1) + ((i % 3) - 1) * 0.05);
            p.addProperty("T", String.format(Locale.US, "%s %02d:%02d", today, minutes / 60, minutes % 60));
            p.addProperty("Close", i == points - 1 ? num(last) : num(price));
            p.addProperty("QTY", 1000 + 250 * (i % 4));
            p.addProperty("SER", i + 1);
            out.add(p);
        }
        return out;
    }

    JsonObject topInfo(JsonObject s) {
        JsonObject r = new JsonObject();
        double last = last(s), close = close(s);
        r.addProperty("CH", num(round(last - close)));
        r.addProperty("CHP", num(round((last - close) / close * 100.0)));
        r.addProperty("LST", num(last));
        r.addProperty("NAME", str(s, "StockName"));
        r.addProperty("RC", str(s, "ReuterCode"));
        r.addProperty("SN", str(s, "ISINCode"));
        r.addProperty("stid", s.get("StockTradeId").getAsLong());
        r.addProperty("VAL", (long) (last * s.get("volume").getAsLong()));
        r.addProperty("VOL", s.get("volume").getAsLong());
        return r;
    }

    /** type 1 gainers, 2 losers, 3 by value. */
    JsonArray top(int type) {
        List<JsonObject> stocks = new ArrayList<>();
        for (JsonElement e : list("stocks")) {
            JsonObject s = e.getAsJsonObject();
            double change = last(s) - close(s);
            if (type == 3 || (type == 1 && change > 0) || (type == 2 && change < 0)) {
                stocks.add(s);
            }
        }
        stocks.sort((a, b) -> {
            double ka = type == 3 ? last(a) * a.get("volume").getAsLong() : (last(a) - close(a)) / close(a);
            double kb = type == 3 ? last(b) * b.get("volume").getAsLong() : (last(b) - close(b)) / close(b);
            return type == 2 ? Double.compare(ka, kb) : Double.compare(kb, ka);
        });
        JsonArray out = new JsonArray();
        for (JsonObject s : stocks) {
            out.add(topInfo(s));
        }
        return out;
    }

    JsonObject marketSummary() {
        int gainers = 0, losers = 0;
        long value = 0, volume = 0, trades = 0;
        for (JsonElement e : list("stocks")) {
            JsonObject s = e.getAsJsonObject();
            if (last(s) > close(s)) {
                gainers++;
            } else if (last(s) < close(s)) {
                losers++;
            }
            value += (long) (last(s) * s.get("volume").getAsLong());
            volume += s.get("volume").getAsLong();
            trades += s.get("trades").getAsLong();
        }
        JsonObject r = new JsonObject();
        r.addProperty("DateLimit", date(0, "dd-MM-yyyy"));
        r.addProperty("Gainers", gainers);
        r.addProperty("Losers", losers);
        r.addProperty("StockCount", list("stocks").size());
        r.addProperty("TotalValue", value);
        r.addProperty("TotalValume", volume);
        r.addProperty("TradeCount", trades);
        r.addProperty("UpdateSeq", updateSeq);
        r.addProperty("_DateDate", date(0, "dd-MM-yyyy") + " " + new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()));
        return r;
    }

    JsonArray egxChart(String symbol) {
        JsonObject index = null;
        for (JsonElement e : list("indices")) {
            if (e.getAsJsonObject().get("Symbol").getAsString().equalsIgnoreCase(symbol)) {
                index = e.getAsJsonObject();
            }
        }
        JsonArray out = new JsonArray();
        if (index == null) {
            return out;
        }
        double value = index.get("Value").getAsDouble(), diff = index.get("Differnce").getAsDouble();
        for (int i = 0; i < 10; i++) {
            JsonObject p = new JsonObject();
            int minutes = 10 * 60 + i * 30;
            p.addProperty("T", String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60));
            p.addProperty("V", round(value - diff + diff * i / 9.0));
            out.add(p);
        }
        return out;
    }
}
