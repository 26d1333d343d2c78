/*
 * Lists how often a user travels, each constant pairing a lowercase key with a display label.
 * Jackson writes a constant as its label and reads one through parse, which accepts either form in
 * any case.
 */
package com.dratato.api.enums.preferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

@Getter
public enum BagFrequency {

    ONCE_A_YEAR("once_a_year", "Once a Year"),
    EVERY_FEW_MONTHS("every_few_months", "Every Few Months"),
    CONSTANTLY_PLANNING("constantly_planning", "Constantly Planning"),
    ALWAYS_PACKED("always_packed", "Always Packed");

    private final String key;

    @JsonValue
    private final String label;

    BagFrequency(String key, String label) {
        this.key = key;
        this.label = label;
    }

    /**
     * Collectors.toSet gives no order guarantee, so callers must not rely on declaration order
     * here.
     */
    public static Set<BagFrequency> getAll() {
        return Arrays.stream(values())
                .collect(Collectors.toSet());
    }

    @JsonCreator
    public static BagFrequency parse(String value) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Bag Frequency value cannot be null or blank.");
        }

        // Matches the whole key or label ignoring case, without trimming. "always_packed" and
        // "ALWAYS PACKED" both give ALWAYS_PACKED, while " always_packed" with a leading space is
        // rejected. The error message lists labels only.
        return Arrays.stream(values())
                .filter(g ->
                        g.getLabel().equalsIgnoreCase(value) ||
                                g.getKey().equalsIgnoreCase(value)
                )
                .findFirst()
                .orElseThrow(() ->
                        new IllegalArgumentException(
                                "Invalid Bag Frequency value. " +
                                        "Allowed values are: " + Arrays.stream(values())
                                        .map(BagFrequency::getLabel)
                                        .toList()
                        )
                );
    }

}
