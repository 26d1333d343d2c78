/*
 * Response listing the selectable options for each preference category as strings, plus an age
 * range and a maximum distance; Lombok generates accessors, equality and a builder for assembling
 * it.
 */
package com.dratato.api.models.responses;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class AllPreferencesResponse {
    private List<String> bagFrequency;

    private List<String> characterEnergy;

    private List<String> drinking;

    private List<String> interestedIn;

    private List<String> place;

    private List<String> season;

    private List<String> smoking;

    private List<String> socialEnergy;

    private List<String> travelDistance;

    private List<String> travelMood;

    private List<String> travelStyle;

    private Integer minAge;

    private Integer maxAge;

    private Long maxDistance;
}
