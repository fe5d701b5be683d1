/*
 * Holds the backend endpoint URLs, a few plain keys, month abbreviations and a media-kind enum,
 * all as static constants read by the rest of the app. Each URL is the base URL with a relative
 * path appended, so every endpoint moves together when the base changes. The base is read once
 * from a system property when the class is first initialised, and rewriteUrl points any absolute
 * URL at that same base. Some paths carry %s slots that callers fill before use.
 */
package common;

import java.net.URI;

/**
 * Keys and backend URLs. Every URL is built from one base URL, read from the system property
 * {@code api.base.url}.
 */
public final class PrefKeys {

    /**
     * Read once at class initialisation, so setting api.base.url later has no effect on any
     * constant here; when the property is unset, a local default is used. It must end with a slash
     * because every path below is appended without one. Because the value is not a compile-time
     * constant, the URL fields are computed at runtime rather than copied into callers.
     */
    public static final String BASE_URL = System.getProperty("api.base.url", "http://127.0.0.1:8089/");

    /**
     * Each URL is plain concatenation: with a base of B/, this one is B/api/v1/user/data.
     */
    public static final String USER_DATA_URL = BASE_URL + "api/v1/user/data";
    public static final String INVITE_GUEST_URL = BASE_URL + "api/v1/visitor/guest/invite";
    public static final String SHORT_URL_RESOLVE_URL = BASE_URL + "api/v1/link/resolve";
    public static final String EXTERNAL_NOTICE_URL = BASE_URL + "api/v1/notice/external";
    public static final String SWITCH_SOCIETY_URL = BASE_URL + "api/v1/user/society/switch";

    public static final String POST_APPROVAL_CARDS_URL = BASE_URL + "api/v1/visit/post-approval/cards";
    /**
     * These two are names, not URLs, even though they sit among the endpoints.
     */
    public static final String RESTRICTED_IDS = "restricted_ids";
    public static final String MEMBER_IDS = "member_ids";
    public static final String RESIDENT_DIRECTORY_URL = BASE_URL + "api/v1/residents/directory";
    public static final String RESIDENTS_BY_BLOCK_URL = BASE_URL + "api/v1/residents/block";
    public static final String BLOCK_USER_URL = BASE_URL + "api/v1/residents/block/user";
    public static final String UNBLOCK_USER_URL = BASE_URL + "api/v1/residents/unblock/user";
    public static final String BLOCKED_USERS_URL = BASE_URL + "api/v1/residents/blocked";
    public static final String BLOCKED_BY_USERS_URL = BASE_URL + "api/v1/residents/blocked/by";
    public static final String FACILITY_BOOKINGS_URL = BASE_URL + "api/v1/facility/bookings";
    public static final String FACILITY_BOOKING_CANCEL_URL = BASE_URL + "api/v1/facility/booking/cancel";
    public static final String FACILITY_BOOKING_RESPOND_URL = BASE_URL + "api/v1/facility/booking/respond";
    public static final String CLASS_BOOKINGS_URL = BASE_URL + "api/v1/facility/classes/bookings";
    public static final String CLASS_DETAILS_URL = BASE_URL + "api/v1/facility/class";
    public static final String CLASS_SLOTS_URL = BASE_URL + "api/v1/facility/class/slots";
    public static final String CLASS_PRICE_URL = BASE_URL + "api/v1/facility/class/price";
    public static final String CLASS_SUBSCRIBE_URL = BASE_URL + "api/v1/facility/class/subscribe";
    public static final String CLASS_CONFIRM_URL = BASE_URL + "api/v1/facility/class/confirm";
    public static final String BOOKING_FAMILY_URL = BASE_URL + "api/v1/user/family";
    public static final String NOTIFICATION_SETTINGS_URL = BASE_URL + "api/v1/notification/settings";
    public static final String DIRECTORY_TILES_URL = BASE_URL + "api/v1/society/directory";
    public static final String WHATSAPP_ALERT_URL = BASE_URL + "api/v1/user/whatsapp-alert";
    public static final String FORUM_NUDGE_URL = BASE_URL + "api/v1/forum/nudge";
    public static final String APP_REVIEW_LATEST_URL = BASE_URL + "api/v1/app-review/latest";
    public static final String APP_REVIEW_SAVE_URL = BASE_URL + "api/v1/app-review/save";
    public static final String APP_REVIEW_CATEGORIES_URL = BASE_URL + "api/v1/app-review/categories";
    public static final String MAINTENANCE_SUMMARY_URL = BASE_URL + "api/v1/maintenance/summary";
    public static final String BILL_TYPE_URL = BASE_URL + "api/v1/maintenance/bill-types";
    /**
     * Ends with a slash, unlike URL_PAYMENT_GATEWAY_LIST below, which has the same path without
     * it; the two strings are not equal, so a caller must pick the form that its server route
     * expects.
     */
    public static final String PAYMENT_GATEWAYS_URL = BASE_URL + "api/v1/maintenance/payment-gateways/";
    public static final String INITIATE_PAYMENT_URL = BASE_URL + "api/v1/maintenance/payment/initiate";
    public static final String PAYMENT_STATUS_URL = BASE_URL + "api/v1/maintenance/payment/status";
    public static final String STATEMENT_REQUEST = BASE_URL + "api/v1/maintenance/statement/request";
    public static final String CLUB_TRANSACTION_HISTORY = BASE_URL + "api/v1/club/transactions";
    public static final String URL_PREPAID_BILLS = BASE_URL + "api/v1/meter/prepaid-bills";
    public static final String RECHARGE_DETAILS_URL = BASE_URL + "api/v1/meter/recharge";
    public static final String RECHARGE_STATUS_URL = BASE_URL + "api/v1/meter/recharge/status";
    public static final String RECEIPT_PDF_URL = BASE_URL + "api/v1/maintenance/receipt/pdf";
    public static final String URL_VERIFY_AB_CODE_PAYMENT = BASE_URL + "api/v1/meter/abcode/verify-payment";
    public static final String URL_CHECK_AB_CONFIG = BASE_URL + "api/v1/meter/abcode/config";
    public static final String URL_GENERATE_BILL = BASE_URL + "api/v1/meter/bill/generate";
    public static final String URL_VERIFY_LATEST_AB_CODE = BASE_URL + "api/v1/meter/abcode/verify-latest";
    public static final String URL_VERIFY_OLD_AB_CODE = BASE_URL + "api/v1/meter/abcode/verify-old";
    /**
     * Has two %s slots, filled in order by String.format before the request; sending the
     * unformatted string would put a literal %s in the path.
     */
    public static final String HDFC_PAYMENT_STATUS = BASE_URL + "api/v1/meter/payment/hdfc/%s/%s";
    public static final String MAINTENANCE_TRANSACTION_DETAILS = BASE_URL + "api/v1/maintenance/transaction/%s/%s";
    public static final String URL_PAY_TM_CHECKSUM = BASE_URL + "api/v1/meter/payment/paytm/checksum";
    public static final String URL_UPI_PAYMENT_INITIATE = BASE_URL + "api/v1/meter/payment/upi/initiate";
    public static final String URL_PAYMENT_GATEWAY_LIST = BASE_URL + "api/v1/maintenance/payment-gateways";
    public static final String RAZOR_PAY_PAYMENT_INITIATE_URL = BASE_URL + "api/v1/meter/payment/razorpay/initiate";
    public static final String PAY_PAYMENT_INITIATE_URL = BASE_URL + "api/v1/meter/payment/initiate";
    public static final String PAYMENT_SUCCESS_URL = BASE_URL + "api/v1/meter/payment/paytm/status";
    public static final String UPI_PAYMENT_STATUS = BASE_URL + "api/v1/meter/payment/upi/status";

    /**
     * Private constructor: the class holds only static members and is never instantiated.
     */
    private PrefKeys() {
    }

    /** Sends a URL for any other host to the configured base, keeping its path and query. */
    public static String rewriteUrl(String url) {
        // A null URL comes back null, and a URL already under the base comes back unchanged, so
        // calling this twice gives the same result as calling it once.
        if (url == null || url.startsWith(BASE_URL)) {
            return url;
        }
        // URI.create throws IllegalArgumentException for a string that is not a valid URI, so a
        // malformed URL fails here instead of being passed through.
        URI uri = URI.create(url);
        // Only the raw path and the raw query are kept, still percent-encoded; the scheme, host,
        // port and any fragment are dropped. An opaque URI has a null raw path, which is read as
        // empty.
        String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            // The ? is added only when a query exists, so a URL without one gets no trailing ?.
            rest += "?" + uri.getRawQuery();
        }
        // Worked example: raw path /api/v1/x and raw query a=1 give rest /api/v1/x?a=1; the
        // leading slash is cut so that the base's own slash is not doubled, giving BASE_URL +
        // api/v1/x?a=1. A URL with an empty path maps to the bare base.
        return BASE_URL + (rest.startsWith("/") ? rest.substring(1) : rest);
    }

    /**
     * The endpoints after rewriteUrl follow the same base-plus-path rule; as static fields they
     * are set in textual order at class initialisation, after BASE_URL above.
     */
    public static final String DRAWER_URL = BASE_URL + "api/v1/drawer";
    public static final String NOTICES_URL = BASE_URL + "api/v1/notice/list";

    public static final String NOTICE_SAVE_URL = BASE_URL + "api/v1/notice/save";

    public static final String NOTICE_READ_URL = BASE_URL + "api/v1/notice/read";

    public static final String NOTICE_TARGETS_URL = BASE_URL + "api/v1/notice/targets";

    public static final String NOTICE_POST_URL = BASE_URL + "api/v1/notice/post";

    public static final String SHORT_URL_URL = BASE_URL + "api/v1/short-url/create";

    public static final String ADMIN_OPTIONS_URL = BASE_URL + "api/v1/admin/options";

    public static final String VISITOR_MESSAGES_URL = BASE_URL + "api/v1/visitor/messages";

    public static final String SOCIETY_CONFIG_URL = BASE_URL + "api/v1/society/config";

    public static final String HOME_TILES_URL = BASE_URL + "api/v1/home/tiles";

    public static final String MY_FLATS_URL = BASE_URL + "api/v1/flats/list";

    /**
     * Index 0 is January, matching the zero-based MONTH field of java.util.Calendar; a one-based
     * month number needs one subtracted before indexing.
     */
    public static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public static final String DAILY_HELPS_URL = BASE_URL + "api/v1/dailyhelp/list";

    public static final String DAILY_HELP_NOTIFICATION_URL = BASE_URL + "api/v1/dailyhelp/notification";

    public static final String DAILY_HELP_REMOVE_URL = BASE_URL + "api/v1/dailyhelp/remove";

    public static final String DAILY_HELP_REVIEWS_URL = BASE_URL + "api/v1/dailyhelp/reviews";

    public static final String WEB_BANNERS_URL = BASE_URL + "api/v1/banners/web";

    public static final String DOCUMENT_TYPES_URL = BASE_URL + "api/v1/documents/types";

    public static final String DOCUMENTS_URL = BASE_URL + "api/v1/documents/list";

    public static final String DOCUMENT_UPLOAD_URL = BASE_URL + "api/v1/documents/upload";

    public static final String DOCUMENT_DELETE_URL = BASE_URL + "api/v1/documents/delete";
    public static final String COURIER_LIST_URL = BASE_URL + "api/v1/visitor/couriers";

    /**
     * TokenRegistrar posts userId and token to this endpoint as form parameters.
     */
    public static final String FCM_TOKEN_URL = BASE_URL + "api/v1/user/fcm-token";

    public static final String PUSH_STATUS_URL = BASE_URL + "api/v1/push/status";

    public static final String VISIT_DECISION_URL = BASE_URL + "api/v1/visit/decision";

    public static final String FOOD_ORDER_DECISION_URL = BASE_URL + "api/v1/food-order/decision";

    public static final String NOTIFICATION_CTA_URL = BASE_URL + "api/v1/notification/cta";

    public static final String EXPLORE_CHAT_REPLY_URL = BASE_URL + "api/v1/chat/explore/reply";

    public static final String FAMILY_MEMBERS_URL = BASE_URL + "api/v1/family/list";

    public static final String FAMILY_REMOVE_URL = BASE_URL + "api/v1/family/remove";

    public static final String UPDATE_NAME_URL = BASE_URL + "api/v1/family/name";

    public static final String REINVITE_URL = BASE_URL + "api/v1/family/reinvite";
    public static final String ISSUE_AREAS_URL = BASE_URL + "api/v1/complaint/issue-areas";
    public static final String PROMOTION_URL = BASE_URL + "api/v1/promotion/current";
    public static final String PROMOTION_CLOSE_URL = BASE_URL + "api/v1/promotion/close";

    /** How a promotion's media slot shows its media. */
    public enum MediaType { LOTTIE, GIF, VIDEO, IMAGE }
}
