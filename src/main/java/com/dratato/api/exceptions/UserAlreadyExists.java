/*
 * Unchecked exception whose default message suggests logging in instead of creating again.
 */
package com.dratato.api.exceptions;

public class UserAlreadyExists extends RuntimeException {

    public UserAlreadyExists() {
        super("The user already exists. Try logging in instead.");
    }

    public UserAlreadyExists(String message) {
        super(message);
    }
}
