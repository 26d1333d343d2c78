package com.dratato.api.exceptions;

import com.dratato.api.models.responses.GlobalResponseEntity;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Turns the exceptions the services throw into the shared error response, with the exception's
 * message, which is written for the user.
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

    /**
     * Both answer 404 with the message unchanged, e.g. "User not found with email: ..." from
     * login.
     */
    @ExceptionHandler({UserNotFoundException.class, PreferencesNotFoundException.class})
    public GlobalResponseEntity<Void> handleNotFound(RuntimeException e) {
        return GlobalResponseEntity.errorWithMessageAndStatus(e.getMessage(), HttpStatus.NOT_FOUND);
    }

    @ExceptionHandler(UserAlreadyExists.class)
    public GlobalResponseEntity<Void> handleConflict(UserAlreadyExists e) {
        return GlobalResponseEntity.errorWithMessageAndStatus(e.getMessage(), HttpStatus.CONFLICT);
    }

    @ExceptionHandler(InvalidCredentialsException.class)
    public GlobalResponseEntity<Void> handleUnauthorized(InvalidCredentialsException e) {
        return GlobalResponseEntity.errorWithMessageAndStatus(e.getMessage(), HttpStatus.UNAUTHORIZED);
    }

    /**
     * IllegalArgumentException comes from an enum's parse or a number that does not parse.
     */
    @ExceptionHandler({BadRequestException.class, InvalidPreferencesException.class, IllegalArgumentException.class})
    public GlobalResponseEntity<Void> handleBadRequest(RuntimeException e) {
        // The message goes to the client as is, so a parse failure answers 400 with that parser's
        // own text.
        return GlobalResponseEntity.errorWithMessageAndStatus(e.getMessage(), HttpStatus.BAD_REQUEST);
    }

    /**
     * A request body that fails @Valid answers with the message of its first failed constraint.
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    public GlobalResponseEntity<Void> handleInvalidBody(MethodArgumentNotValidException e) {
        // Validation raises this only with at least one error, so getFirst() has an element; which
        // error is first is not fixed when several constraints fail.
        return GlobalResponseEntity.errorWithMessageAndStatus(
                e.getBindingResult().getAllErrors().getFirst().getDefaultMessage(), HttpStatus.BAD_REQUEST
        );
    }
}
