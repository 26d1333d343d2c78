/*
 * Serves the preference catalogue, and reads and writes the UserPreference row found for a user
 * through PreferenceRepository. getAllPreferences lists every enum label per category, together
 * with fixed bounds. updatePreferences replaces one named category by parsing the string values
 * into an enum set, a single enum or a bounded number, then saves the row and creates it on first
 * use. getMyPreferences turns the saved row back into the same response shape, with labels in
 * place of enum constants.
 */
package com.dratato.api.services.implementations;

import com.dratato.api.enums.preferences.BagFrequency;
import com.dratato.api.enums.preferences.CharacterEnergy;
import com.dratato.api.enums.preferences.Drinking;
import com.dratato.api.enums.preferences.InterestedIn;
import com.dratato.api.enums.preferences.Place;
import com.dratato.api.enums.preferences.Season;
import com.dratato.api.enums.preferences.Smoking;
import com.dratato.api.enums.preferences.SocialEnergy;
import com.dratato.api.enums.preferences.TravelDistance;
import com.dratato.api.enums.preferences.TravelMood;
import com.dratato.api.enums.preferences.TravelStyle;
import com.dratato.api.exceptions.InvalidPreferencesException;
import com.dratato.api.exceptions.PreferencesNotFoundException;
import com.dratato.api.models.entities.UserPreference;
import com.dratato.api.models.responses.AllPreferencesResponse;
import com.dratato.api.models.responses.GlobalResponseEntity;
import com.dratato.api.repositories.database.PreferenceRepository;
import com.dratato.api.services.PreferencesService;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class PreferencesServiceImpl implements PreferencesService {

    private final PreferenceRepository preferenceRepository;

    /**
     * Each list follows its enum's declaration order, as values() returns it; updatePreferences
     * also rejects a maxDistance below 10, a lower bound this response does not carry.
     */
    @Override
    public GlobalResponseEntity<AllPreferencesResponse> getAllPreferences() {
        // Catalogue of every allowed label per category, plus the bounds that updatePreferences
        // enforces: age 18 to 99 and a maxDistance of up to 100000.
        AllPreferencesResponse response = AllPreferencesResponse.builder()
                .bagFrequency(Arrays.stream(BagFrequency.values()).map(BagFrequency::getLabel).toList())
                .characterEnergy(Arrays.stream(CharacterEnergy.values()).map(CharacterEnergy::getLabel).toList())
                .drinking(Arrays.stream(Drinking.values()).map(Drinking::getLabel).toList())
                .interestedIn(Arrays.stream(InterestedIn.values()).map(InterestedIn::getLabel).toList())
                .place(Arrays.stream(Place.values()).map(Place::getLabel).toList())
                .season(Arrays.stream(Season.values()).map(Season::getLabel).toList())
                .smoking(Arrays.stream(Smoking.values()).map(Smoking::getLabel).toList())
                .socialEnergy(Arrays.stream(SocialEnergy.values()).map(SocialEnergy::getLabel).toList())
                .travelDistance(Arrays.stream(TravelDistance.values()).map(TravelDistance::getLabel).toList())
                .travelMood(Arrays.stream(TravelMood.values()).map(TravelMood::getLabel).toList())
                .travelStyle(Arrays.stream(TravelStyle.values()).map(TravelStyle::getLabel).toList())
                .minAge(18)
                .maxAge(99)
                .maxDistance(100000L)
                .build();

        return GlobalResponseEntity.successWithData(response, "All preferences retrieved successfully.");
    }

    @Override
    public GlobalResponseEntity<Boolean> updatePreferences(UUID userId, String category, List<String> preferences) {
        // A missing row yields a new, unsaved UserPreference that carries only the user id; it
        // reaches the database only through the final save, so a rejected update for a new user
        // leaves no row behind.
        UserPreference userPreference = preferenceRepository.findByUserId(userId)
                .orElseGet(()->{
                    UserPreference newUserPreference = new UserPreference();
                    newUserPreference.setUserId(userId);
                    return newUserPreference;
                });

        // Category names must match exactly, case included: for example, "bagFrequency" is
        // accepted, but "BagFrequency" falls through to the default branch.
        switch (category){
            // Set categories replace the whole saved set with the parsed values. Two equal labels
            // collapse to one constant, and an empty list stores an empty set rather than null.
            case "bagFrequency" -> userPreference.setBagFrequency(preferences.stream().map(BagFrequency::parse).collect(Collectors.toSet()));
            case "characterEnergy" -> userPreference.setCharacterEnergy(preferences.stream().map(CharacterEnergy::parse).collect(Collectors.toSet()));
            // Drinking and smoking hold one value each, so only the first list element is parsed
            // and the rest are ignored. List.getFirst throws NoSuchElementException on an empty
            // list, and then nothing is saved.
            case "drinking" -> userPreference.setDrinking(Drinking.parse(preferences.getFirst()));
            case "interestedIn" -> userPreference.setInterestedIn(preferences.stream().map(InterestedIn::parse).collect(Collectors.toSet()));
            case "place" -> userPreference.setPlace(preferences.stream().map(Place::parse).collect(Collectors.toSet()));
            case "season" -> userPreference.setSeason(preferences.stream().map(Season::parse).collect(Collectors.toSet()));
            case "smoking" -> userPreference.setSmoking(Smoking.parse(preferences.getFirst()));
            case "socialEnergy" -> userPreference.setSocialEnergy(preferences.stream().map(SocialEnergy::parse).collect(Collectors.toSet()));
            case "travelDistance" -> userPreference.setTravelDistance(preferences.stream().map(TravelDistance::parse).collect(Collectors.toSet()));
            case "travelMood" -> userPreference.setTravelMood(preferences.stream().map(TravelMood::parse).collect(Collectors.toSet()));
            case "travelStyle" -> userPreference.setTravelStyle(preferences.stream().map(TravelStyle::parse).collect(Collectors.toSet()));
            // Integer.parseInt throws NumberFormatException on non-numeric input. minAge and
            // maxAge are each range-checked and may not pass the other bound already saved.
            case "minAge" -> {
                int minAge = Integer.parseInt(preferences.getFirst());
                // Example: with maxAge 30 saved, "35" fails because 35 > 30, and "30" passes
                // because equal bounds are allowed. "17" fails the range check whatever is saved.
                if (minAge < 18 || minAge > 99
                        || (userPreference.getMaxAge() != null && minAge > userPreference.getMaxAge())) {
                    throw new InvalidPreferencesException("Invalid min age.");
                }
                userPreference.setMinAge(minAge);
            }
            case "maxAge" -> {
                int maxAge = Integer.parseInt(preferences.getFirst());
                // This mirrors minAge. With minAge 25 saved, "24" fails and "25" passes; with no
                // minAge saved, only the 18 to 99 range applies.
                if (maxAge < 18 || maxAge > 99
                        || (userPreference.getMinAge() != null && maxAge < userPreference.getMinAge())) {
                    throw new InvalidPreferencesException("Invalid max age.");
                }
                userPreference.setMaxAge(maxAge);
            }
            case "maxDistance" -> {
                // The value is parsed as an int and widened to long for storage. For example, "9"
                // fails, "10" and "100000" pass, and a number beyond int range fails inside
                // parseInt with NumberFormatException.
                int maxDistance = Integer.parseInt(preferences.getFirst());
                if (maxDistance < 10 || maxDistance > 100000) {
                    throw new InvalidPreferencesException("Invalid max distance.");
                }
                userPreference.setMaxDistance((long) maxDistance);
            }
            // An unknown category throws before the save, so no row is written or changed.
            default -> throw new InvalidPreferencesException("Invalid category: " + category);
        }

        // The save inserts the new row or updates the loaded one, and only the category set by the
        // switch differs from what was loaded.
        preferenceRepository.save(userPreference);
        return GlobalResponseEntity.successWithData(true, "Preferences updated successfully.");
    }

    @Override
    public GlobalResponseEntity<AllPreferencesResponse> getMyPreferences(UUID userId) {
        // Fails when no row exists. A category that was never set comes back as null.
        UserPreference userPreference = preferenceRepository.findByUserId(userId)
                .orElseThrow(() -> new PreferencesNotFoundException("Preferences not found. Please set your preferences first."));

        AllPreferencesResponse response = AllPreferencesResponse.builder()
                .bagFrequency(labels(userPreference.getBagFrequency(), BagFrequency::getLabel))
                .characterEnergy(labels(userPreference.getCharacterEnergy(), CharacterEnergy::getLabel))
                .drinking(userPreference.getDrinking() == null ? null : List.of(userPreference.getDrinking().getLabel()))
                .interestedIn(labels(userPreference.getInterestedIn(), InterestedIn::getLabel))
                .place(labels(userPreference.getPlace(), Place::getLabel))
                .season(labels(userPreference.getSeason(), Season::getLabel))
                .smoking(userPreference.getSmoking() == null ? null : List.of(userPreference.getSmoking().getLabel()))
                .socialEnergy(labels(userPreference.getSocialEnergy(), SocialEnergy::getLabel))
                .travelDistance(labels(userPreference.getTravelDistance(), TravelDistance::getLabel))
                .travelMood(labels(userPreference.getTravelMood(), TravelMood::getLabel))
                .travelStyle(labels(userPreference.getTravelStyle(), TravelStyle::getLabel))
                .minAge(userPreference.getMinAge())
                .maxAge(userPreference.getMaxAge())
                .maxDistance(userPreference.getMaxDistance())
                .build();

        return GlobalResponseEntity.successWithData(response, "User preferences retrieved successfully.");
    }

    /**
     * The labels of a set category, or null when the category is not set.
     */
    private static <E> List<String> labels(Set<E> values, Function<E, String> label) {
        // The list follows the set's own iteration order, and an empty set gives an empty list,
        // which stays distinct from null.
        return values == null ? null : values.stream().map(label).toList();
    }
}
