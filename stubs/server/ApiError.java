// Stands in for the shop back end (server replacement): an error answer {"code":code,"msg":msg}.
package server;

public class ApiError extends Exception {
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
