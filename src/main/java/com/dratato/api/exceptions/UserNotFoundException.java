/*
 * Unchecked exception reporting a missing user, with a default or custom message.
 */
package com.dratato.api.exceptions;

public class UserNotFoundException extends RuntimeException {

    public UserNotFoundException() {
        super("The requested user could not be found.");
    }

    public UserNotFoundException(String message) {
        super(message);
    }
}
