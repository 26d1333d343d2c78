/*
 * Holds six travel-style choices, each with a lowercase underscore key and a display label.
 * Serialization emits the label, while parse resolves input by key or label, so a client may send
 * either.
 */
package com.dratato.api.enums.preferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

@Getter
public enum TravelStyle {

	BACKPACKING("backpacking", "Backpacking"),
	LUXURY_TRIPS("luxury_trips", "Luxury Trips"),
	CALM_RELAXED("calm_relaxed", "Calm & Relaxed"),
	SPONTANEOUS("spontaneous", "Spontaneous"),
	CHILL_COASTAL("chill_coastal", "Chill & Coastal"),
	URBAN_TRIPS("urban_trips", "Urban Trips");

	private final String key;
	private final String label;

	TravelStyle(String key, String label) {
		this.key = key;
		this.label = label;
	}

	@JsonValue
	public String getLabel() {
		return label;
	}

	public static Set<TravelStyle> getAll() {
		return Arrays.stream(values()).collect(Collectors.toSet());
	}

	/**
     * Jackson will automatically call this method to deserialize JSON/API requests.
     * It attempts to match both the user-facing label and the internal key (case-insensitively).
     */
	@JsonCreator
	public static TravelStyle parse(String value) {
		if (value == null || value.isBlank()) throw new IllegalArgumentException("Travel Style value cannot be null or blank.");

		// Constants are scanned in declaration order and the first label or key match is returned;
		// a miss throws, naming only the labels.
		return Arrays.stream(values())
			.filter(g -> g.getLabel().equalsIgnoreCase(value) || g.getKey().equalsIgnoreCase(value))
			.findFirst()
			.orElseThrow(() -> new IllegalArgumentException("Invalid Travel Style value. Allowed values are: " + Arrays.stream(values())
				.map(TravelStyle::getLabel)
				.toList()));
	}
}
