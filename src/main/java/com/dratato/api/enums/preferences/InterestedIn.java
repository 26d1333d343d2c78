/*
 * Lists which gender a user is interested in, each constant with a lowercase key and a capitalized
 * label. Jackson emits the label and reads values through parse.
 */
package com.dratato.api.enums.preferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

@Getter
public enum InterestedIn {

    MALE("male", "Male"),
    FEMALES("female", "Female"),
    BOTH("both", "Both");

    private final String key;

    @JsonValue
    private final String label;

    InterestedIn(String key, String label) {
        this.key = key;
        this.label = label;
    }

    /**
     * Returns all three constants in a set whose iteration order is not guaranteed.
     */
    public static Set<InterestedIn> getAll() {
        return Arrays.stream(values())
                .collect(Collectors.toSet());
    }

    /**
     * Matching uses only the key and label, never the constant name. "female" or "FEMALE" gives
     * FEMALES, whereas the text "FEMALES" matches neither and throws IllegalArgumentException.
     */
    @JsonCreator
    public static InterestedIn parse(String value) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Interested In value cannot be null or blank.");
        }

        return Arrays.stream(values())
                .filter(g ->
                        g.getLabel().equalsIgnoreCase(value) ||
                                g.getKey().equalsIgnoreCase(value)
                )
                .findFirst()
                .orElseThrow(() ->
                        new IllegalArgumentException(
                                "Invalid Interested In value. " +
                                        "Allowed values are: " + Arrays.stream(values())
                                        .map(InterestedIn::getLabel)
                                        .toList()
                        )
                );
    }

}
