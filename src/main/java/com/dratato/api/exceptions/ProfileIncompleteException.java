/*
 * Unchecked exception asking the user to finish required profile details before continuing.
 */
package com.dratato.api.exceptions;

public class ProfileIncompleteException extends RuntimeException {

    public ProfileIncompleteException() {

        super("Please complete all required profile details to continue.");
    }

    public ProfileIncompleteException(String message) {

        super(message);
    }
}
