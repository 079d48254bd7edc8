/*
 * Network exception that carries an ErrorCode next to its message. The three constructors that
 * take an ErrorCode store it, and the code-only one also uses the enum name as the message. The
 * other three leave the field at its default.
 */
package com.cm.gfarm.api.net.exception;

import com.cm.gfarm.thrift.api.ErrorCode;

public class ZooNetworkException extends NetworkException {

    private static final long serialVersionUID = 1L;

    /**
     * Stays CLIENT_APPLICATION_EXCEPTION for the three constructors without an ErrorCode argument,
     * so those exceptions still report a code.
     */
    private ErrorCode errorCode = ErrorCode.CLIENT_APPLICATION_EXCEPTION;

    public ZooNetworkException(ErrorCode errorCode) {
        super(errorCode.name());
        
        this.errorCode = errorCode;
    }

    public ZooNetworkException(ErrorCode errorCode, String message) {
        super(message);

        this.errorCode = errorCode;
    }

    public ZooNetworkException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);

        this.errorCode = errorCode;
    }

    public ZooNetworkException(String message) {
        super(message);
    }

    public ZooNetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public ZooNetworkException(Throwable cause) {
        super(cause);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

}
