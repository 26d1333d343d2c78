/*
 * Lists preference keys; constant names are camelCase, so name() returns those exact spellings.
 */
package com.dratato.api.enums;

public enum Preferences {
    bagFrequency,
    characterEnergy,
    drinking,
    interestedIn,
    place,
    season,
    smoking,
    socialEnergy,
    travelDistance,
    travelMood,
    travelStyle,
    minAge,
    maxAge,
    maxDistance
}
