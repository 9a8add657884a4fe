// Stands in for the error answers of the app's API servers: a failed call that the stand-in
// answers in the error envelope {"errorResponse": {"code", "subCode", "message"}}.
package standin;

final class ApiError extends Exception {

    final int code;
    final String subCode;

    ApiError(int code, String message) {
        this(code, "", message);
    }

    ApiError(int code, String subCode, String message) {
        super(message);
        this.code = code;
        this.subCode = subCode;
    }
}
