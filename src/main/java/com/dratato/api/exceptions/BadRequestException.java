/*
 * Unchecked exception carrying a message, so callers need not declare or catch it.
 */
package com.dratato.api.exceptions;

public class BadRequestException extends RuntimeException {
    public BadRequestException(String message) {
        super(message);
    }
}
