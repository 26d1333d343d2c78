/*
 * Maps a user to a Redis JSON document named user_discovery, and indexes every field so that
 * discovery searches can filter on it. Lombok supplies the accessors and a builder. Eleven fields
 * share names with Preferences constants.
 */
package com.dratato.api.models.redis;

import com.redis.om.spring.annotations.Document;
import com.redis.om.spring.annotations.Indexed;

import java.util.Set;

import lombok.Builder;
import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.geo.Point;

@Document("user_discovery")
@Data
@Builder
public class UserRedisDoc {

    @Id
    @Indexed
    private String id;

    @Indexed
    private String searchId;

    @Indexed
    private String gender;

    @Indexed
    private Integer age;

    /**
     * Indexed as a geo point, so searches can match by distance.
     */
    @Indexed
    private Point location;

    @Indexed
    private Set<String> interestedIn;

    @Indexed
    private Set<String> travelMood;

    @Indexed
    private Set<String> travelStyle;

    @Indexed
    private Set<String> travelDistance;

    /**
     * Unlike most preference fields, smoking and drinking each hold one string rather than a set.
     */
    @Indexed
    private  String smoking;

    @Indexed
    private String drinking;

    @Indexed
    private Set<String> socialEnergy;

    @Indexed
    private Set<String> characterEnergy;

    @Indexed
    private Set<String> place;

    @Indexed
    private Set<String> season;

    @Indexed
    private Set<String> bagFrequency;

}
