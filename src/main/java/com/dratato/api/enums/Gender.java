package com.dratato.api.enums;

import java.util.Arrays;

/**
 * Names are the literal values, since this enum has no custom key or label.
 */
public enum Gender {
    MALE, FEMALE, PREFER_NOT_TO_SAY, OTHER;

    /**
     * Matches the constant name in any case. A blank or unknown value throws
     * IllegalArgumentException, whose message lists the allowed values.
     */
    public static Gender parse(String value) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Gender value cannot be null or blank.");
        }

        return Arrays.stream(values())
                .filter(g -> g.name().equalsIgnoreCase(value))
                .findFirst()
                .orElseThrow(() ->
                        new IllegalArgumentException(
                                "Invalid Gender value. " +
                                        "Allowed values are: " + Arrays.toString(values())
                        )
                );
    }
}
