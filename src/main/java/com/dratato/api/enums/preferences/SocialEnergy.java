/*
 * Lists social-energy choices whose keys equal the constant names and whose labels are
 * sentence-case phrases. Jackson writes the label and reads values through parse, so either the
 * upper-case name or the phrase works, in any case.
 */
package com.dratato.api.enums.preferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

@Getter
public enum SocialEnergy {

    /**
     * Keys here are upper case, unlike the other preference enums, but parse ignores case, so
     * "love_meeting_new_people" still matches.
     */
    LOVE_MEETING_NEW_PEOPLE("LOVE_MEETING_NEW_PEOPLE", "Love meeting new people"),
    PREFER_SOLO_VIBES("PREFER_SOLO_VIBES", "Prefer solo vibes"),
    DEPENDS_ON_TRIP("DEPENDS_ON_TRIP", "Depends on trip"),
    FEW_CLOSE_BONDS("FEW_CLOSE_BONDS", "Few close bonds");

    private final String key;

    @JsonValue
    private final String label;

    SocialEnergy(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public static Set<SocialEnergy> getAll() {
        return Arrays.stream(values())
                .collect(Collectors.toSet());
    }

    @JsonCreator
    public static SocialEnergy parse(String value) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Social Energy value cannot be null or blank.");
        }

        // For example, "few close bonds" matches the label of FEW_CLOSE_BONDS, while
        // "Few-close-bonds" matches neither key nor label and throws.
        return Arrays.stream(values())
                .filter(g ->
                        g.getLabel().equalsIgnoreCase(value) ||
                                g.getKey().equalsIgnoreCase(value)
                )
                .findFirst()
                .orElseThrow(() ->
                        new IllegalArgumentException(
                                "Invalid Social Energy value. " +
                                        "Allowed values are: " + Arrays.stream(values())
                                        .map(SocialEnergy::getLabel)
                                        .toList()
                        )
                );
    }

}
