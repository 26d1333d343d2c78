/*
 * Wraps every API reply in a Spring ResponseEntity whose body is a GlobalResponse holding a code,
 * a message and data. The constructors are private, so callers must use the static factories,
 * which choose the code and the HTTP status.
 */
package com.dratato.api.models.responses;

import com.dratato.api.enums.ResponseCode;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GlobalResponseEntity<T> extends ResponseEntity<GlobalResponse<T>> {

    private GlobalResponseEntity(T data, String message, HttpStatus status) {
        // Success bodies always carry the SUCCESS code alongside whatever data is given, null
        // included.
        super(new GlobalResponse<>(ResponseCode.SUCCESS.getCode(), message, data), status);
    }

    private GlobalResponseEntity(String message, HttpStatus status) {
        // Error bodies carry the ERROR code and never any data.
        super(new GlobalResponse<>(ResponseCode.ERROR.getCode(), message, null), status);
    }

    private GlobalResponseEntity(int code, String message, T data, HttpStatus status) {
        super(new GlobalResponse<>(code, message, data), status);
    }

    public static <T> GlobalResponseEntity<T> successWithData(T data, String message) {
        return new GlobalResponseEntity<>(data, message, HttpStatus.OK);
    }

    public static <T> GlobalResponseEntity<T> successWithMessage(String message) {
        return new GlobalResponseEntity<>(null, message, HttpStatus.OK);
    }

    public static <T> GlobalResponseEntity<T> errorWithMessageAndStatus(String message, HttpStatus status) {
        return new GlobalResponseEntity<>(message, status);
    }

    /**
     * The body code comes from the chosen ResponseCode, independent of the HTTP status passed.
     */
    public static <T> GlobalResponseEntity<T> errorWithCodeMessageAndStatus(ResponseCode code, String message, HttpStatus status) {
        return new GlobalResponseEntity<>(code.getCode(), message, null, status);
    }
}
