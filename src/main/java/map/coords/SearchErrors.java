/*
 * Maps numeric search result codes to English messages. fromCode scans the constants in
 * declaration order and falls back to UNKNOWN for any code not listed.
 */
package map.coords;

/**
 * Messages for the result codes of the AMap search and geocoding services.
 */
public enum SearchErrors {
    SUCCESS(1000, "Success"),
    INVALID_SIGNATURE(1001, "Invalid signature"),
    INVALID_USER_KEY(1002, "Invalid user key"),
    SERVICE_NOT_AVAILABLE(1003, "Service not available"),
    OVER_QUERY_LIMIT(1008, "Query limit exceeded"),
    CONNECTION_ERROR(1802, "Network connection error"),
    SOCKET_TIMEOUT(1806, "Network timeout"),
    INVALID_PARAMS(1901, "Invalid parameters"),
    /**
     * The fallback constant, so fromCode(-1) also returns it.
     */
    UNKNOWN(-1, "Unknown error");

    private final int code;
    private final String errorMessage;

    SearchErrors(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    /**
     * A linear scan. Each code is distinct, so the first match is the only one. For example,
     * fromCode(1806) gives SOCKET_TIMEOUT and fromCode(0) gives UNKNOWN.
     */
    public static SearchErrors fromCode(int code) {
        for (SearchErrors e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return UNKNOWN;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
