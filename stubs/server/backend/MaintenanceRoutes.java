package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in backend routes for maintenance payments: a flat's dues and ledger, bill types, gateways,
 * orders initiated as unpaid and their outcome (a paid order settles dues and enters the ledger).
 */
final class MaintenanceRoutes {

    private MaintenanceRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/maintenance/summary", (store, call) -> {
            String apartmentId = call.param("apartmentId");
            if (UserRoutes.find(store.getAsJsonArray("apartments"), apartmentId) == null) {
                return BackendServer.answer(null, "unknown flat");
            }
            JsonArray dues = ofApartment(store.getAsJsonArray("maintenanceDues"), apartmentId);
            double total = 0;
            for (JsonElement e : dues) {
                JsonObject due = e.getAsJsonObject();
                if (!"PAID".equals(due.get("status").getAsString())) total += due.get("amount").getAsDouble();
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalDue", total);
            data.add("dues", dues);
            data.add("ledger", ofApartment(store.getAsJsonArray("ledgerEntries"), apartmentId));
            return BackendServer.answer(data, null);
        });
        server.route("/api/v1/maintenance/ledger/pdf/*", (store, call) -> {
            JsonObject entry = UserRoutes.find(store.getAsJsonArray("ledgerEntries"), call.param("*"));
            if (entry == null || !"1".equals(string(entry, "is_url"))) return BackendServer.answer(null, "No document for this entry");
            String pdf = "%PDF-1.4\n% " + string(entry, "voucher_name") + " " + string(entry, "voucher_no") + " "
                    + string(entry, "tran_date") + " " + string(entry, "amount") + "\n%%EOF\n";
            JsonObject data = new JsonObject();
            data.addProperty("content", java.util.Base64.getEncoder().encodeToString(pdf.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            return BackendServer.answer(data, null);
        });
        server.route("/api/v1/maintenance/statement/request", (store, call) -> {
            java.time.LocalDate[] dates = dates(call);
            if (dates == null) return BackendServer.answer(null, "Please pick both dates");
            java.time.LocalDate from = dates[0];
            java.time.LocalDate to = dates[1];
            if (from.isAfter(to)) return BackendServer.answer(null, "Start date must be before the end date");
            if (UserRoutes.find(store.getAsJsonArray("apartments"), call.param("apartmentId")) == null) {
                return BackendServer.answer(null, "unknown flat");
            }
            JsonObject request = new JsonObject();
            for (String key : new String[]{"societyId", "apartmentId", "fromDate", "toDate", "userId"}) {
                request.addProperty(key, call.param(key));
            }
            store.getAsJsonArray("statementRequests").add(request);
            return BackendServer.answer(request, "Your statement will be emailed to you");
        });
        server.route("/api/v1/club/transactions", (store, call) -> {
            java.time.LocalDate[] dates = dates(call);
            if (dates == null) return BackendServer.answer(null, "Invalid dates");
            java.time.LocalDate from = dates[0];
            java.time.LocalDate to = dates[1];
            int page = Integer.parseInt(call.params.getOrDefault("page", "1"));
            int size = Integer.parseInt(call.params.getOrDefault("size", "20"));
            JsonArray out = new JsonArray();
            int skipped = 0;
            for (JsonElement e : ofApartment(store.getAsJsonArray("clubTransactions"), call.param("apartmentId"))) {
                java.time.LocalDate date = java.time.LocalDate.parse(e.getAsJsonObject().get("date").getAsString());
                if (date.isBefore(from) || date.isAfter(to)) continue;
                if (skipped++ < (page - 1) * size || out.size() >= size) continue;
                out.add(e);
            }
            return BackendServer.answer(out, null);
        });
        server.route("/api/v1/meter/prepaid-bills", (store, call) -> {
            JsonObject flat = UserRoutes.find(store.getAsJsonArray("apartments"), call.param("apartment_id"));
            if (flat == null || !flat.get("societyId").getAsString().equals(call.param("society_id"))) {
                return BackendServer.answer(null, "No such flat in this society");
            }
            JsonArray bills = new JsonArray();
            for (JsonElement e : ofApartment(store.getAsJsonArray("prepaidMeters"), call.param("apartment_id"))) {
                JsonObject meter = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("bill", meter.get("bill"));
                if (meter.has("liveMeterCheck")) item.add("liveMeterCheck", meter.get("liveMeterCheck"));
                bills.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("data", bills);
            return BackendServer.answer(data, null);
        });
        // Generate bill from AB codes: the meter's configuration, the check of the latest codes, the bill itself.
        server.route("/api/v1/meter/abcode/config", (store, call) -> {
            JsonObject meter = abMeter(store, call, "bill_cnfg_id", call.param("bill_cnfg_id"), "generateBill_using_AbCode");
            if (meter == null) return BackendServer.answer(null, "This meter does not take AB codes");
            JsonObject data = new JsonObject();
            data.addProperty("dg_abc_check", meter.getAsJsonObject("abCodes").has("dg_abc_code") ? 1 : 0);
            return BackendServer.answer(data, null);
        });
        server.route("/api/v1/meter/abcode/verify-latest", (store, call) -> {
            String refused = refusedCodes(abMeter(store, call, null, call.param("bill_type"), "generateBill_using_AbCode"), call);
            return refused != null ? BackendServer.answer(null, refused) : BackendServer.answer(new JsonObject(), "AB code verified");
        });
        // The AB code a meter asks for on its payment page, checked before the recharge is paid.
        server.route("/api/v1/meter/abcode/verify-payment", (store, call) -> {
            String refused = refusedCodes(abMeter(store, call, null, call.param("bill_type"), "show_AbCode_paymentPage"), call);
            return refused != null ? BackendServer.answer(null, refused) : BackendServer.answer(new JsonObject(), "AB code verified");
        });
        server.route("/api/v1/meter/bill/generate", (store, call) -> {
            JsonObject meter = abMeter(store, call, null, call.param("bill_type"), "generateBill_using_AbCode");
            String refused = refusedCodes(meter, call);
            if (refused != null) return BackendServer.answer(null, refused);
            JsonObject bill = meter.getAsJsonObject("bill");
            bill.addProperty("bill_url", "https://bills.example/" + string(bill, "sc_unit_meter_no") + "-"
                    + java.time.LocalDate.now().toString().replace("-", "") + ".pdf");
            JsonObject data = new JsonObject();
            data.add("bill_url", bill.get("bill_url"));
            return BackendServer.answer(data, null);
        });
        server.route("/api/v1/maintenance/bill-types", (store, call) -> {
            JsonArray types = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("billTypes")) {
                if (e.getAsJsonObject().get("societyId").getAsString().equals(call.param("societyId"))) types.add(e);
            }
            return types.size() == 0 ? BackendServer.answer(null, "No bill types for this society") : BackendServer.answer(types, null);
        });
        server.route("/api/v1/maintenance/payment-gateways/*", (store, call) -> {
            JsonArray gateways = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("paymentGateways")) {
                if (e.getAsJsonObject().get("societyId").getAsString().equals(call.param("*"))) gateways.add(e);
            }
            if (gateways.size() == 0) return BackendServer.answer(null, "Payments are not enabled");
            JsonObject data = new JsonObject();
            data.add("paymentGateways", gateways);
            return BackendServer.answer(data, null);
        });
        BackendServer.Route initiate = (store, call) -> {
            JsonObject body = call.body.isEmpty() ? new JsonObject() : JsonParser.parseString(call.body).getAsJsonObject();
            double amount;
            try {
                amount = Double.parseDouble(body.has("amount") ? body.get("amount").getAsString() : "");
            } catch (NumberFormatException e) {
                return BackendServer.answer(null, "Invalid amount");
            }
            if (amount < 1 || UserRoutes.find(store.getAsJsonArray("apartments"), string(body, "apartmentId")) == null) {
                return BackendServer.answer(null, "Invalid payment");
            }
            JsonArray orders = store.getAsJsonArray("paymentOrders");
            JsonObject order = new JsonObject();
            order.addProperty("orderId", "ORD" + (orders.size() + 1));
            order.addProperty("apartmentId", string(body, "apartmentId"));
            order.addProperty("societyId", string(body, "societyId"));
            order.addProperty("billType", string(body, "billType"));
            order.addProperty("amount", body.get("amount").getAsString());
            if (body.has("invoiceId")) order.addProperty("invoiceId", string(body, "invoiceId"));
            order.addProperty("status", "UNPAID");
            orders.add(order);
            return BackendServer.answer(order, null);
        };
        server.route("/api/v1/maintenance/payment/initiate", initiate);
        server.route("/api/v1/maintenance/payment/upi/initiate", initiate);
        // A prepaid meter's recharge, initiated as an unpaid order within the meter's amount rules.
        BackendServer.Route meterInitiate = (store, call) -> {
            JsonObject flat = UserRoutes.find(store.getAsJsonArray("apartments"), call.param("apartmentId"));
            if (flat == null || !string(flat, "societyId").equals(call.param("societyId"))) return BackendServer.answer(null, "No such flat in this society");
            JsonObject bill = null;
            for (JsonElement e : ofApartment(store.getAsJsonArray("prepaidMeters"), call.param("apartmentId"))) {
                JsonObject meterBill = e.getAsJsonObject().getAsJsonObject("bill");
                if (string(meterBill, "sc_society_customer_id").equals(call.param("identifier"))) bill = meterBill;
            }
            if (bill == null || !"0".equals(string(bill, "pay_button_status"))) return BackendServer.answer(null, "Recharge is not open for this meter");
            double amount;
            try {
                amount = Double.parseDouble(call.param("rechargeAmount"));
            } catch (RuntimeException e) {
                return BackendServer.answer(null, "Invalid amount");
            }
            String max = string(bill, "max_amount");
            String step = string(bill, "amt_multipleof");
            if (amount < 1 || (!max.isEmpty() && amount > Double.parseDouble(max))
                    || (!step.isEmpty() && amount % Double.parseDouble(step) != 0)) return BackendServer.answer(null, "Invalid amount");
            JsonArray orders = store.getAsJsonArray("paymentOrders");
            JsonObject order = new JsonObject();
            order.addProperty("orderId", "ORD" + (orders.size() + 1));
            order.addProperty("apartmentId", call.param("apartmentId"));
            order.addProperty("societyId", call.param("societyId"));
            order.addProperty("billType", call.param("rechargeType"));
            order.addProperty("identifier", call.param("identifier"));
            order.addProperty("amount", call.param("rechargeAmount"));
            order.addProperty("status", "UNPAID");
            orders.add(order);
            return BackendServer.answer(order, null);
        };
        server.route("/api/v1/meter/payment/initiate", meterInitiate);
        server.route("/api/v1/meter/payment/razorpay/initiate", meterInitiate);
        server.route("/api/v1/meter/payment/upi/initiate", meterInitiate);
        server.route("/api/v1/meter/payment/paytm/checksum", meterInitiate);
        server.route("/api/v1/maintenance/payment/status", (store, call) -> {
            JsonObject order = null;
            for (JsonElement e : store.getAsJsonArray("paymentOrders")) {
                if (e.getAsJsonObject().get("orderId").getAsString().equals(call.param("orderId"))) order = e.getAsJsonObject();
            }
            if (order == null) return BackendServer.answer(null, "Unknown order");
            if (!"UNPAID".equals(order.get("status").getAsString())) return BackendServer.answer(order, null);
            if (!"SUCCESS".equals(call.param("status"))) {
                order.addProperty("status", "FAILED");
                return BackendServer.answer(null, "Payment failed");
            }
            order.addProperty("status", "PAID");
            order.addProperty("gatewayReference", call.param("gatewayReference"));
            if (order.has("identifier")) recordRecharge(store, order);
            else settle(store, order);
            return BackendServer.answer(order, null);
        });
        server.route("/api/v1/meter/recharge", (store, call) -> {
            JsonObject recharge = recharge(store, call.param("transactionId"), call.param("apartmentId"));
            return recharge == null ? BackendServer.answer(null, "unknown recharge") : BackendServer.answer(recharge, null);
        });
        // The recharge as the meter vendor last reported it: its token once settled, the vendor's error if it failed.
        server.route("/api/v1/meter/recharge/status", (store, call) -> {
            JsonObject recharge = recharge(store, call.param("transactionId"), call.param("apartmentId"));
            if (recharge == null) return BackendServer.answer(null, "unknown recharge");
            String status = string(recharge, "rechargeStatus");
            if (!status.startsWith("SUCCESS") && !status.contains("FAILED")) return BackendServer.answer(null, "Recharge still pending");
            JsonObject data = new JsonObject();
            if (!string(recharge, "rechargeTokenNumber").isEmpty()) data.addProperty("tokenNumber", string(recharge, "rechargeTokenNumber"));
            data.addProperty("displayName", string(recharge, "displayName"));
            if (recharge.has("receipt")) data.addProperty("voucherId", string(recharge.getAsJsonObject("receipt"), "receiptNumber"));
            if (recharge.has("errorDetails")) data.add("errorDetails", recharge.get("errorDetails"));
            return BackendServer.answer(data, null);
        });
        server.route("/api/v1/maintenance/receipt/pdf", (store, call) -> {
            for (JsonElement e : store.getAsJsonArray("meterRecharges")) {
                JsonObject recharge = e.getAsJsonObject();
                JsonObject receipt = recharge.getAsJsonObject("receipt");
                JsonObject flat = UserRoutes.find(store.getAsJsonArray("apartments"), string(recharge, "apartmentId"));
                if (receipt == null || flat == null || !string(receipt, "id").equals(call.param("receiptId"))
                        || !string(flat, "societyId").equals(call.param("societyId"))) continue;
                String pdf = "%PDF-1.4\n% Receipt " + string(receipt, "receiptNumber") + " "
                        + string(recharge.getAsJsonObject("transaction"), "amount") + "\n%%EOF\n";
                JsonObject data = new JsonObject();
                data.addProperty("content", java.util.Base64.getEncoder().encodeToString(pdf.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
                return BackendServer.answer(data, null);
            }
            return BackendServer.answer(null, "No such receipt");
        });
    }

    /** A paid recharge order goes to the meter's vendor: the recharge is recorded as paid, its token pending. */
    private static void recordRecharge(JsonObject store, JsonObject order) {
        String displayName = "";
        for (JsonElement e : ofApartment(store.getAsJsonArray("prepaidMeters"), string(order, "apartmentId"))) {
            JsonObject bill = e.getAsJsonObject().getAsJsonObject("bill");
            if (string(bill, "sc_society_customer_id").equals(string(order, "identifier"))) displayName = string(bill, "display_name");
        }
        JsonObject status = new JsonObject();
        status.addProperty("value", "Success");
        status.addProperty("enumValue", "SUCCESS");
        JsonObject apartment = new JsonObject();
        apartment.addProperty("id", string(order, "apartmentId"));
        JsonObject transaction = new JsonObject();
        transaction.addProperty("id", string(order, "orderId"));
        transaction.add("apartment", apartment);
        transaction.add("paymentStatus", status);
        transaction.addProperty("amount", Double.parseDouble(string(order, "amount")));
        transaction.addProperty("transactionNumber", string(order, "orderId"));
        transaction.addProperty("transactionDate", String.valueOf(System.currentTimeMillis()));
        JsonObject recharge = new JsonObject();
        recharge.addProperty("apartmentId", string(order, "apartmentId"));
        recharge.addProperty("rechargeStatus", "PAYMENT_SUCCESS_RECHARGE_IN_PROGRESS");
        recharge.addProperty("displayName", displayName);
        recharge.add("transaction", transaction);
        store.getAsJsonArray("meterRecharges").add(recharge);
    }

    /** A paid order pays the flat's unpaid dues (only the invoice it names, if any), oldest first, as far as it goes, and enters the ledger. */
    private static void settle(JsonObject store, JsonObject order) {
        String apartmentId = order.get("apartmentId").getAsString();
        double left = order.get("amount").getAsDouble();
        JsonArray dues = ofApartment(store.getAsJsonArray("maintenanceDues"), apartmentId);
        java.util.List<JsonObject> unpaid = new java.util.ArrayList<>();
        for (JsonElement e : dues) {
            if (order.has("invoiceId") && !order.get("invoiceId").getAsString().equals(string(e.getAsJsonObject(), "id"))) continue;
            if (!"PAID".equals(e.getAsJsonObject().get("status").getAsString())) unpaid.add(e.getAsJsonObject());
        }
        // A booking's bill (an order with its invoice id) also marks the booking paid.
        for (JsonElement e : order.has("invoiceId") ? store.getAsJsonArray("classBookings") : new JsonArray()) {
            if (order.get("invoiceId").getAsString().equals(string(e.getAsJsonObject(), "billId"))) e.getAsJsonObject().addProperty("paymentStatus", "PAID");
        }
        unpaid.sort(java.util.Comparator.comparing(d -> d.get("month").getAsString()));
        for (JsonObject due : unpaid) {
            double amount = due.get("amount").getAsDouble();
            if (left >= amount) {
                left -= amount;
                due.addProperty("status", "PAID");
            } else if (left > 0) {
                due.addProperty("amount", amount - left);
                left = 0;
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", "led-" + order.get("orderId").getAsString());
        entry.addProperty("apartmentId", apartmentId);
        entry.addProperty("voucher_name", "Online Payment");
        entry.addProperty("voucher_no", order.get("orderId").getAsString());
        entry.addProperty("receipt_no", order.get("orderId").getAsString());
        entry.addProperty("tran_date", java.time.LocalDate.now().toString());
        entry.addProperty("dc", "C");
        entry.addProperty("reference_no", order.get("gatewayReference").getAsString());
        entry.addProperty("amount", order.get("amount").getAsString());
        entry.addProperty("is_url", "0");
        store.getAsJsonArray("ledgerEntries").add(entry);
    }

    /**
     * The flat's meter that takes AB codes for [flag] (bill generation or the payment page), found by its bill config id or,
     * with no key, its live meter's bill type.
     */
    private static JsonObject abMeter(JsonObject store, BackendServer.Call call, String billKey, String value, String flag) {
        JsonObject flat = UserRoutes.find(store.getAsJsonArray("apartments"), call.param("apartmentId"));
        if (flat == null || !string(flat, "societyId").equals(call.param("nb_society_id"))) return null;
        for (JsonElement e : ofApartment(store.getAsJsonArray("prepaidMeters"), call.param("apartmentId"))) {
            JsonObject meter = e.getAsJsonObject();
            JsonObject bill = meter.getAsJsonObject("bill");
            String key = billKey != null ? string(bill, billKey)
                    : meter.has("liveMeterCheck") ? string(meter.getAsJsonObject("liveMeterCheck"), "bill_type") : "";
            if (key.equals(value) && meter.has("abCodes") && "1".equals(string(bill, flag))) return meter;
        }
        return null;
    }

    /** Why the codes sent don't match the meter's latest AB code (and DG code where it has one); null when they match. */
    private static String refusedCodes(JsonObject meter, BackendServer.Call call) {
        if (meter == null) return "This meter does not take AB codes";
        JsonObject codes = meter.getAsJsonObject("abCodes");
        if (!string(codes, "abc_code").equals(call.param("abc_code"))) return "The AB code does not match the meter's latest code";
        if (codes.has("dg_abc_code") && !string(codes, "dg_abc_code").equals(call.param("dg_abc_code"))) {
            return "The DG AB code does not match the meter's latest code";
        }
        return null;
    }

    /** The call's fromDate and toDate (MM/dd/yyyy), or null when either is missing or malformed. */
    private static java.time.LocalDate[] dates(BackendServer.Call call) {
        java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy");
        try {
            return new java.time.LocalDate[]{java.time.LocalDate.parse(call.param("fromDate"), format), java.time.LocalDate.parse(call.param("toDate"), format)};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    /** The flat's recharge paid in the given transaction. */
    private static JsonObject recharge(JsonObject store, String transactionId, String apartmentId) {
        for (JsonElement e : ofApartment(store.getAsJsonArray("meterRecharges"), apartmentId)) {
            if (string(e.getAsJsonObject().getAsJsonObject("transaction"), "id").equals(transactionId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The entries of a list that belong to the flat. */
    static JsonArray ofApartment(JsonArray list, String apartmentId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("apartmentId").getAsString().equals(apartmentId)) out.add(e);
        }
        return out;
    }
}
