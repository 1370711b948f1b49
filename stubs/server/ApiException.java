// Stand-in for the app's backend: a refused request.
package server;

/** Answers the request with a non-zero code and a message instead of data. */
final class ApiException extends RuntimeException
{
    /** Login needed (token missing or unknown). */
    static final int LOGIN = 10000;
    /** A violation or VIN query that has to be paid first. */
    static final int PAY_FIRST = 7001;
    /** The live room is closed. */
    static final int ROOM_CLOSED = 6003;
    /** Any other refusal. */
    static final int FAIL = 1;

    final int code;

    ApiException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    ApiException(String message)
    {
        this(FAIL, message);
    }
}
