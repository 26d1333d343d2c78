/*
 * Lists character-energy choices, each with a snake-case key and a display label that contains an
 * ampersand. Jackson serializes a constant as its label and deserializes through parse, which
 * takes either the key or the label in any case.
 */
package com.dratato.api.enums.preferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

@Getter
public enum CharacterEnergy {

    OUTGOING_FUN("outgoing_fun", "Outgoing & Fun"),
    CALM_RELAXED("calm_relaxed", "Calm & Relaxed"),
    CURIOUS_SMART("curious_smart", "Curious & Smart"),
    WILD_SPONTANEOUS("wild_spontaneous", "Wild & Spontaneous"),
    CHILL_EASY_GOING("chill_easy_going", "Chill & Easy-going"),
    BOLD_FEARLESS("bold_fearless", "Bold & Fearless");

    private final String key;

    @JsonValue
    private final String label;

    CharacterEnergy(String key, String label) {
        this.key = key;
        this.label = label;
    }

    /**
     * Returns an unordered set of all six constants.
     */
    public static Set<CharacterEnergy> getAll() {
        return Arrays.stream(values())
                .collect(Collectors.toSet());
    }

    @JsonCreator
    public static CharacterEnergy parse(String value) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Character Energy value cannot be null or blank.");
        }

        // Only whole key or label matches count: "calm_relaxed" and "calm & relaxed" give
        // CALM_RELAXED, but "calm relaxed" matches neither and throws. findFirst keeps declaration
        // order, though no two constants share a key or label.
        return Arrays.stream(values())
                .filter(g ->
                        g.getLabel().equalsIgnoreCase(value) ||
                                g.getKey().equalsIgnoreCase(value)
                )
                .findFirst()
                .orElseThrow(() ->
                        new IllegalArgumentException(
                                "Invalid Character Energy value. " +
                                        "Allowed values are: " + Arrays.stream(values())
                                        .map(CharacterEnergy::getLabel)
                                        .toList()
                        )
                );
    }

}
