/*
 * Holds the three drinking answers, each with a lowercase key and a capitalized label that differ
 * only in case. Jackson writes the label and reads through parse, so "YES", "yes" and "Yes" all
 * give YES.
 */
package com.dratato.api.enums.preferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

@Getter
public enum Drinking {

    YES("yes", "Yes"),
    NO("no", "No"),
    SOMETIMES("sometimes", "Sometimes");

    private final String key;

    @JsonValue
    private final String label;

    Drinking(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public static Set<Drinking> getAll() {
        return Arrays.stream(values())
                .collect(Collectors.toSet());
    }

    @JsonCreator
    public static Drinking parse(String value) {
        // Null, empty and all-whitespace input fail here with their own message, before the search
        // starts.
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Drinking value cannot be null or blank.");
        }

        // Input is not trimmed, so "no " with a trailing space matches nothing; the exception then
        // lists Yes, No and Sometimes.
        return Arrays.stream(values())
                .filter(g ->
                        g.getLabel().equalsIgnoreCase(value) ||
                                g.getKey().equalsIgnoreCase(value)
                )
                .findFirst()
                .orElseThrow(() ->
                        new IllegalArgumentException(
                                "Invalid Drinking value. " +
                                        "Allowed values are: " + Arrays.stream(values())
                                        .map(Drinking::getLabel)
                                        .toList()
                        )
                );
    }

}
