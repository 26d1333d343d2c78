/*
 * Spring Data JPA repository for User keyed by UUID, with an email lookup filtered by the
 * isDeleted flag and JPQL queries that list ids and emails of users not marked deleted.
 */
package com.dratato.api.repositories.database;

import com.dratato.api.models.entities.User;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface UserRepository extends JpaRepository<User, UUID> {

    Optional<User> findByEmailAndIsDeleted(String email, boolean isDeleted);

    @Query("SELECT u.id FROM User u WHERE u.isDeleted = false")
    List<UUID> findAllIds();

    @Query("SELECT u.email FROM User u WHERE u.isDeleted = false")
    List<String> findAllEmails();
}
