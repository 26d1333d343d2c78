/*
 * Declares the operations on a single user's own account, keyed by userId: reading the profile,
 * two-step account deletion, profile field updates, image storage and discovery candidates, each
 * returning its result wrapped in GlobalResponseEntity.
 */
package com.dratato.api.services;

import com.dratato.api.models.entities.User;
import com.dratato.api.models.entities.UserImage;
import com.dratato.api.models.requests.UpdateEducationRequest;
import com.dratato.api.models.requests.UpdateJobRequest;
import com.dratato.api.models.responses.GlobalResponseEntity;

import jakarta.validation.constraints.NotBlank;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.web.multipart.MultipartFile;

/**
 * Service interface for operations on the current user's own account.
 */
public interface MeService {
  GlobalResponseEntity<User> getUserById(UUID userId);
  /**
   * Deletion takes two calls in order: this one sends the deletion email, then deleteMe must be
   * called with the OTP the user received.
   */
  GlobalResponseEntity<Boolean> deleteMeOtp(UUID userId);
  GlobalResponseEntity<Boolean> deleteMe(UUID userId, Integer otp);

  /**
   * The Jakarta NotBlank constraint marks null, empty and whitespace-only names as invalid and
   * carries its own message; bio below uses the default message.
   */
  GlobalResponseEntity<User> updateName(UUID userId, @NotBlank(message = "Name cannot be blank") String name);
  GlobalResponseEntity<User> updateGender(UUID userId, String gender);
  GlobalResponseEntity<User> updateBio(UUID userId, @NotBlank String bio);
  /**
   * Height and weight are bare Integers, and the implementation stores them without any range
   * check.
   */
  GlobalResponseEntity<User> updateHeight(UUID userId, Integer height);
  GlobalResponseEntity<User> updateWeight(UUID userId, Integer weight);
  GlobalResponseEntity<User> updateLocation(UUID userId, Double latitude, Double longitude);

  /**
   * The priority is handed to the storage layer along with the file; the returned UserImage
   * describes the stored upload.
   */
  GlobalResponseEntity<UserImage> uploadImage(UUID userId, Integer priority, MultipartFile file);
  GlobalResponseEntity<Boolean> deleteImage(UUID userId, String s3Path);
  GlobalResponseEntity<List<UserImage>> getAllUserImages(UUID userId);

  GlobalResponseEntity<User> updateDob(UUID userId, Date date);
  GlobalResponseEntity<User> updateEducation(UUID userId, UpdateEducationRequest educationRequest);
  GlobalResponseEntity<User> updateJob(UUID userId, UpdateJobRequest jobRequest);
  /**
   * Candidates depend on the user's saved preferences and last stored location, so both should be
   * set before calling this.
   */
  GlobalResponseEntity<List<User>> getDiscoveryCandidates(UUID userId);
}
