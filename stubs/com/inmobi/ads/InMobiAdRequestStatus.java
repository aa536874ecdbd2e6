// Stand-in for the InMobi ad SDK: why a banner failed to load.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    /**
     * InMobi's enum has more codes, such as NO_FILL.
     */
    public enum StatusCode { NETWORK_UNREACHABLE, SDK_NOT_INITIALIZED }

    private final StatusCode statusCode;
    private final String message;

    InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
