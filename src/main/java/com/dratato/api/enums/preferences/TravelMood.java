/*
 * Holds seven travel-mood choices, each pairing a lowercase underscore key with a display label.
 * JSON output uses the label, and parse accepts either form on input, so written values read back
 * unchanged.
 */
package com.dratato.api.enums.preferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

@Getter
public enum TravelMood {

	ROMANTIC("romantic", "Romantic"),
	ADVENTURE("adventure", "Adventure"),
	PARTY_FUN("party_fun", "Party & Fun"),
	WELLNESS("wellness", "Wellness"),
	CULTURAL("cultural", "Cultural"),
	FOODIE("foodie", "Foodie"),
	CONTENT_CREATION("content_creation", "Content Creation");

	private final String key;
	private final String label;

	TravelMood(String key, String label) {
		this.key = key;
		this.label = label;
	}

	@JsonValue
	public String getLabel() {
		return label;
	}

	/**
	 * Builds a new set on each call; Collectors.toSet promises no iteration order.
	 */
	public static Set<TravelMood> getAll() {
		return Arrays.stream(values()).collect(Collectors.toSet());
	}

	/**
     * Jackson will automatically call this method to deserialize JSON/API requests.
     * It attempts to match both the user-facing label and the internal key (case-insensitively).
     */
	@JsonCreator
	public static TravelMood parse(String value) {
		if (value == null || value.isBlank()) throw new IllegalArgumentException("Travel Mood value cannot be null or blank.");

		// "party_fun" matches the key and "PARTY & FUN" the label of PARTY_FUN; anything else
		// throws, and the message lists only labels.
		return Arrays.stream(values())
			.filter(g -> g.getLabel().equalsIgnoreCase(value) || g.getKey().equalsIgnoreCase(value))
			.findFirst()
			.orElseThrow(() -> new IllegalArgumentException("Invalid Travel Mood value. Allowed values are: " + Arrays.stream(values())
				.map(TravelMood::getLabel)
				.toList()));
	}
}
