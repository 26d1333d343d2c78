/*
 * Lists preferred travel seasons; each key is the lowercase constant name and each label its
 * capitalized form. Jackson writes the label and reads through parse, so the constant name itself
 * is accepted in any case.
 */
package com.dratato.api.enums.preferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

@Getter
public enum Season {

    SUMMER("summer", "Summer"),
    AUTUMN("autumn", "Autumn"),
    SPRING("spring", "Spring"),
    WINTER("winter", "Winter"),
    MONSOON("monsoon", "Monsoon"),
    OTHER("other", "Other");

    private final String key;

    @JsonValue
    private final String label;

    Season(String key, String label) {
        this.key = key;
        this.label = label;
    }

    /**
     * Unordered set of all six constants.
     */
    public static Set<Season> getAll() {
        return Arrays.stream(values())
                .collect(Collectors.toSet());
    }

    @JsonCreator
    public static Season parse(String value) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Season value cannot be null or blank.");
        }

        // Key and label differ only in case, so any input that matches one matches both; for
        // example, "MONSOON" gives MONSOON. Unmatched or padded text throws, and the message lists
        // the six labels.
        return Arrays.stream(values())
                .filter(g ->
                        g.getLabel().equalsIgnoreCase(value) ||
                                g.getKey().equalsIgnoreCase(value)
                )
                .findFirst()
                .orElseThrow(() ->
                        new IllegalArgumentException(
                                "Invalid Season value. " +
                                        "Allowed values are: " + Arrays.stream(values())
                                        .map(Season::getLabel)
                                        .toList()
                        )
                );
    }

}
