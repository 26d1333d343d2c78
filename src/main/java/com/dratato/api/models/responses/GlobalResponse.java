package com.dratato.api.models.responses;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The body of every response: a response code, a message for the user and the data, if any.
 */
@Data
@AllArgsConstructor
public class GlobalResponse<T> {
    /**
     * Holds ResponseCode's number: 0 for success, 1 for an error.
     */
    private int code;

    private String message;

    private T data;
}
