package com.dratato.api.repositories.database;

import com.dratato.api.models.entities.UserImage;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring Data JPA repository for user images, keyed by UUID.
 */
@Repository
public interface UserImagesRepository extends JpaRepository<UserImage, UUID> {

    /**
     * Returns an empty list when the user has no images.
     */
    List<UserImage> findAllByUserId(UUID userId);

    /**
     * Derived delete matching both owner and path, so a path can only be removed together with its
     * owning user id. A derived delete runs in a transaction of its own.
     */
    @Transactional
    void deleteByUserIdAndS3Path(UUID userId, String s3Path);

    UserImage findByS3Path(String s3Path);
}
