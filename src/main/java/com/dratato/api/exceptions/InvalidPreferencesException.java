/*
 * Unchecked exception for rejected preferences, with a default message or a caller's own.
 */
package com.dratato.api.exceptions;

public class InvalidPreferencesException extends RuntimeException {

    public InvalidPreferencesException() {
        super("The provided preferences are invalid.");
    }

    public InvalidPreferencesException(String message) {
        super(message);
    }
}
