/*
 * Declares user-profile operations keyed by user id: fetching the user, deleteMeOtp and deleteMe
 * (the latter also takes an Integer otp), single-field profile and location updates, and image
 * upload, removal by s3Path and listing. The field updates return the User, upload returns the
 * UserImage, and the deletions return a Boolean.
 */
package com.dratato.api.services;

import com.dratato.api.models.entities.User;
import com.dratato.api.models.entities.UserImage;
import com.dratato.api.models.responses.GlobalResponseEntity;

import jakarta.validation.constraints.NotBlank;

import java.util.List;
import java.util.UUID;

import org.springframework.web.multipart.MultipartFile;

public interface UserService {

    GlobalResponseEntity<User> getUserById(UUID userId);

    GlobalResponseEntity<Boolean> deleteMeOtp(UUID userId);

    GlobalResponseEntity<Boolean> deleteMe(UUID userId, Integer otp);

    GlobalResponseEntity<User> updateName(UUID userId, @NotBlank(message = "Name cannot be blank") String name);

    GlobalResponseEntity<User> updateBio(UUID userId, @NotBlank String bio);

    GlobalResponseEntity<User> updateHeight(UUID userId, Integer height);

    GlobalResponseEntity<User> updateWeight(UUID userId, Integer weight);

    GlobalResponseEntity<User> updateLocation(UUID userId, Double latitude, Double longitude);

    GlobalResponseEntity<UserImage> uploadImage(UUID userId, Integer order, MultipartFile file);

    GlobalResponseEntity<Boolean> deleteImage(UUID userId, String s3Path);

    GlobalResponseEntity<List<UserImage>> getAllUserImages(UUID userId);
}
