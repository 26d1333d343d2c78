/*
 * Holds five travel-distance choices, each with a lowercase underscore key and a display label.
 * Jackson writes the label out and reads either form back through parse, and getAll hands out
 * every constant as a set.
 */
package com.dratato.api.enums.preferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

@Getter
public enum TravelDistance {

	LOCAL_GETAWAYS("local_getaways", "Local Getaways"),
	ROAD_TRIPS("road_trips", "Road Trips"),
	ACROSS_THE_COUNTRY("across_the_country", "Across the Country"),
	GLOBAL_ADVENTURES("global_adventures", "Global Adventures"),
	ANYWHERE_ANYTIME("anywhere_anytime", "Anywhere, Anytime");

	private final String key;
	private final String label;

	TravelDistance(String key, String label) {
		this.key = key;
		this.label = label;
	}

	/**
	 * Because the label is what gets written, a serialized value such as "Anywhere, Anytime" is
	 * read back through the label match in parse.
	 */
	@JsonValue
	public String getLabel() {
		return label;
	}

	public static Set<TravelDistance> getAll() {
		return Arrays.stream(values()).collect(Collectors.toSet());
	}

	/**
     * Jackson will automatically call this method to deserialize JSON/API requests.
     * It attempts to match both the user-facing label and the internal key (case-insensitively).
     */
	@JsonCreator
	public static TravelDistance parse(String value) {
		if (value == null || value.isBlank()) throw new IllegalArgumentException("Travel Distance value cannot be null or blank.");

		// The first match in declaration order wins, so "road trips" gives ROAD_TRIPS; an unknown
		// value fails with a message listing only the labels.
		return Arrays.stream(values())
			.filter(g -> g.getLabel().equalsIgnoreCase(value) || g.getKey().equalsIgnoreCase(value))
			.findFirst()
			.orElseThrow(() -> new IllegalArgumentException("Invalid Travel Distance value. Allowed values are: " + Arrays.stream(values())
				.map(TravelDistance::getLabel)
				.toList()));
	}
}
