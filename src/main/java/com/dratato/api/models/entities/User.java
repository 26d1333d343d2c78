/*
 * JPA entity for one account row, serialized to JSON without the password hash. Lombok generates
 * accessors, equals/hashCode over every field, a builder and both constructors. A builder leaves
 * unset fields null, or false for isDeleted.
 */
package com.dratato.api.models.entities;

import com.dratato.api.enums.Gender;
import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A user account. The table is "users" because "user" is reserved in PostgreSQL.
 */
@Entity
@Table(name = "users")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class User {

    /**
     * Generated as a UUID by the persistence provider on first save and excluded from updates, so
     * a builder-made user has a null id until it is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    @Column(updatable = false, nullable = false)
    private UUID id;

    @Column(nullable = false)
    private String name;

    @Column(nullable = false)
    private String email;

    /**
     * BCrypt hash; never written to JSON.
     */
    @JsonIgnore
    @Column(name = "password_hash", nullable = false)
    private String passwordHash;

    @Enumerated(EnumType.STRING)
    private Gender gender;

    @Column(name = "date_of_birth")
    private LocalDate dateOfBirth;

    /**
     * Latitude and longitude are boxed Doubles, so a user who never sent a location reads null
     * rather than 0.
     */
    @Column(name = "last_known_latitude")
    private Double lastKnownLatitude;

    @Column(name = "last_known_longitude")
    private Double lastKnownLongitude;

    private Integer height;

    private Integer weight;

    private String bio;

    private String degree;

    private String university;

    @Column(name = "job_title")
    private String jobTitle;

    private String company;

    /**
     * Soft-deleted accounts keep their row with this set; UserRepository's queries skip them.
     */
    @Column(name = "is_deleted", nullable = false)
    private boolean isDeleted;
}
