/*
 * Mirrors a user and their preferences into a Redis document used for discovery searches, or
 * deletes that document when the user is deleted or has no gender. syncUserToRedis copies entity
 * fields into a UserRedisDoc, turning each enum into its name and each enum collection into a set
 * of names, then saves it under the user id string. The searchId field is the same id with hyphens
 * removed, which is the form DiscoveryEngineService uses when it excludes ids from a query.
 */
package com.dratato.api.services.redis;

import com.dratato.api.models.entities.User;
import com.dratato.api.models.entities.UserPreference;
import com.dratato.api.models.redis.UserRedisDoc;
import com.dratato.api.repositories.redis.UserDiscoveryRedisRepository;

import java.time.LocalDate;
import java.time.Period;
import java.util.HashSet;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.data.geo.Point;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class RedisSyncService {
    private final UserDiscoveryRedisRepository redisRepository;

    /**
     * The user and its id must be non-null, and pref must be non-null because its getters are
     * called without a check; each preference field that is null is handled on its own below.
     */
    public void syncUserToRedis(User user, UserPreference pref) {
        // This check must come first, because the builder below calls getGender().name() and would
        // throw on a null gender; deleteById uses the same id string that save writes under, so
        // the two stay paired.
        if (user.isDeleted() || user.getGender() == null) {
            redisRepository.deleteById(user.getId().toString());
            return;
        }

        // Calculate age from DOB, defaulting to 18 when unknown
        int age = user.getDateOfBirth() != null
                ? Period.between(user.getDateOfBirth(), LocalDate.now()).getYears()
                : 18;

        // GeoSpatial point
        Point location = null;
        // Point takes x then y, so longitude goes first; if either coordinate is missing, location
        // stays null and the document carries no position.
        if (user.getLastKnownLongitude() != null && user.getLastKnownLatitude() != null) {
            location = new Point(user.getLastKnownLongitude(), user.getLastKnownLatitude());
        }

        // interestedIn falls back to an empty set, while every other collection field falls back
        // to null when the preference is unset.
        UserRedisDoc doc = UserRedisDoc.builder()
                .id(user.getId().toString())
                .searchId(user.getId().toString().replace("-", ""))
                .gender(user.getGender().name())
                .age(age)
                .location(location)
                .interestedIn(pref.getInterestedIn() != null
                        ? pref.getInterestedIn().stream().map(Enum::name).collect(Collectors.toSet())
                        : new HashSet<>())
                .travelMood(pref.getTravelMood() != null
                        ? pref.getTravelMood().stream().map(Enum::name).collect(Collectors.toSet())
                        : null)
                .travelStyle(pref.getTravelStyle() != null
                        ? pref.getTravelStyle().stream().map(Enum::name).collect(Collectors.toSet())
                        : null)
                .travelDistance(pref.getTravelDistance() != null
                        ? pref.getTravelDistance().stream().map(Enum::name).collect(Collectors.toSet())
                        : null)
                .smoking(pref.getSmoking() != null ? pref.getSmoking().name() : null)
                .drinking(pref.getDrinking() != null ? pref.getDrinking().name() : null)
                .socialEnergy(pref.getSocialEnergy() != null
                        ? pref.getSocialEnergy().stream().map(Enum::name).collect(Collectors.toSet())
                        : null)
                .characterEnergy(pref.getCharacterEnergy() != null
                        ? pref.getCharacterEnergy().stream().map(Enum::name).collect(Collectors.toSet())
                        : null)
                .place(pref.getPlace() != null
                        ? pref.getPlace().stream().map(Enum::name).collect(Collectors.toSet())
                        : null)
                .season(pref.getSeason() != null
                        ? pref.getSeason().stream().map(Enum::name).collect(Collectors.toSet())
                        : null)
                .bagFrequency(pref.getBagFrequency() != null
                        ? pref.getBagFrequency().stream().map(Enum::name).collect(Collectors.toSet())
                        : null)
                .build();

        // Saving under the same id replaces the earlier document, so calling this again after a
        // profile change refreshes the entry.
        redisRepository.save(doc);
    }
}
