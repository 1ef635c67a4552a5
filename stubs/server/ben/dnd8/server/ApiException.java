// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

/**
 * An error answer: {"code":code,"msg":message}, sent with HTTP 200 as the app expects.
 */
public class ApiException extends RuntimeException {
    final int code;

    ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
