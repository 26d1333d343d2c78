/*
 * Lists travel destination types; most keys are singular while labels are plural, such as mountain
 * and Mountains. Jackson serializes the label and uses parse to read either form back, in any
 * case.
 */
package com.dratato.api.enums.preferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

@Getter
public enum Place {

    MOUNTAIN("mountain", "Mountains"),
    BEACH("beach", "Beaches"),
    FOREST("forest", "Forests"),
    CITY("city", "Cities"),
    DESERT("desert", "Deserts"),
    HISTORICAL("historical", "Historical Sites"),
    FOOD_SPOT("food_spot", "Food Spots"),
    NATIONAL_PARK("national_park", "National Parks"),
    LUXURY_ESCAPE("luxury_escape", "Luxury Escapes"),
    OTHER("other", "Other");

    private final String key;

    @JsonValue
    private final String label;

    Place(String key, String label) {
        this.key = key;
        this.label = label;
    }

    /**
     * Set of all ten constants, with no guaranteed iteration order.
     */
    public static Set<Place> getAll() {
        return Arrays.stream(values())
                .collect(Collectors.toSet());
    }

    @JsonCreator
    public static Place parse(String value) {
        // Whitespace-only text counts as blank and fails here.
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Place value cannot be null or blank.");
        }

        // Both spellings resolve: "beach" and "BEACHES" give BEACH, and "historical" or
        // "Historical Sites" give HISTORICAL. "food_spots" matches neither form of FOOD_SPOT and
        // throws.
        return Arrays.stream(values())
                .filter(g ->
                        g.getLabel().equalsIgnoreCase(value) ||
                                g.getKey().equalsIgnoreCase(value)
                )
                .findFirst()
                .orElseThrow(() ->
                        new IllegalArgumentException(
                                "Invalid Place value. " +
                                        "Allowed values are: " + Arrays.stream(values())
                                        .map(Place::getLabel)
                                        .toList()
                        )
                );
    }

}
