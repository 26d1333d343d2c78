/*
 * Unchecked exception signalling that preferences are absent, with a default or custom message.
 */
package com.dratato.api.exceptions;

public class PreferencesNotFoundException extends RuntimeException {

    public PreferencesNotFoundException() {
        super("The requested user preferences could not be found.");
    }

    public PreferencesNotFoundException(String message) {
        super(message);
    }
}
