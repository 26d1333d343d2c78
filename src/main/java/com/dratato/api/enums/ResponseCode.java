package com.dratato.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The code written into every response body beside the HTTP status.
 */
@Getter
@AllArgsConstructor
public enum ResponseCode {
    /**
     * Errors all share 1; the HTTP status tells them apart.
     */
    SUCCESS(0),
    ERROR(1);

    private final int code;
}
