/*
 * Unchecked exception whose default message reports a wrong email or password.
 */
package com.dratato.api.exceptions;

public class InvalidCredentialsException extends RuntimeException {

	public InvalidCredentialsException() {

		super("Invalid email or password. Please try again.");
	}

	public InvalidCredentialsException(String message) {

		super(message);
	}
}
