// Stands in for the app's backend (not part of the app): an error answer the stand-in gives, as the
// backend's envelope {"code","msg"} and an HTTP status (200 for business errors, 401 for a bad token).
package stubserver;

final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final int http;
    final String code;

    private ApiError(int http, String code, String msg) {
        super(msg);
        this.http = http;
        this.code = code;
    }

    /** A business error: HTTP 200 with the backend's own code, e.g. "-10001" for bad parameters. */
    static ApiError of(String code, String msg) {
        return new ApiError(200, code, msg);
    }

    /** Bad parameters (ServerRetCode.RTCODE_PARAMSERROR). */
    static ApiError params(String msg) {
        return new ApiError(200, "-10001", msg);
    }

    /** Nothing to answer with (ServerRetCode.RTCODE_EMPTY). */
    static ApiError empty(String msg) {
        return new ApiError(200, "-10000", msg);
    }

    /** No token, or one the stand-in never issued / has revoked. */
    static ApiError unauthorized() {
        return new ApiError(401, "401", "登录已失效，请重新登录");
    }

    static ApiError http(int status, String code, String msg) {
        return new ApiError(status, code, msg);
    }
}
