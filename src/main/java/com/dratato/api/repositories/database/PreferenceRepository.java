/*
 * Spring Data JPA repository for UserPreference entities keyed by Long, with a derived lookup of
 * the preference row for a user id.
 */
package com.dratato.api.repositories.database;

import com.dratato.api.models.entities.UserPreference;

import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PreferenceRepository extends JpaRepository<UserPreference, Long> {

    Optional<UserPreference> findByUserId(UUID userId);
}
