/*
 * Resolves a user through a Redis existence check and then a database read, and applies profile
 * edits, image actions or account deletion. Each profile update loads the entity, sets one or two
 * fields, saves it and returns the saved copy in a success response. Deletion takes two calls in
 * order: deleteMeOtp mails a code tied to the user's email, and deleteMe checks that code before
 * removing images, the database row and the cached entry.
 */
package com.dratato.api.services.implementations;

import com.dratato.api.exceptions.UserNotFoundException;
import com.dratato.api.models.entities.User;
import com.dratato.api.models.entities.UserImage;
import com.dratato.api.models.responses.GlobalResponseEntity;
import com.dratato.api.repositories.database.UserRepository;
import com.dratato.api.repositories.redis.UserExistsRepository;
import com.dratato.api.services.UserService;
import com.dratato.api.vendors.BrevoEmailService;
import com.dratato.api.vendors.OtpService;
import com.dratato.api.vendors.S3StorageService;

import java.util.List;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Lombok makes every field private final and generates a constructor taking all five, which Spring
 * uses for injection.
 */
@Service
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@AllArgsConstructor
@Slf4j
public class UserServiceImpl implements UserService {

    private final UserExistsRepository userExistsRepository;
    private final UserRepository userRepository;
    private final S3StorageService s3StorageService;
    private final BrevoEmailService emailService;
    private final OtpService otpService;

    private User getUser(UUID userId)
    {
        // The Redis lookup runs first, so an unknown id is rejected without a database query; a
        // row missing from the database still raises the same exception.
        if (!userExistsRepository.userIdExists(userId)) {
            throw new UserNotFoundException();
        }
        return userRepository.findById(userId).orElseThrow(UserNotFoundException::new);
    }

    @Override
    public GlobalResponseEntity<User> getUserById(UUID userId) {
        return GlobalResponseEntity.successWithData(getUser(userId), "User retrieved successfully");
    }

    @Override
    public GlobalResponseEntity<Boolean> deleteMeOtp(UUID userId) {
        User user = getUser(userId);
        // The code is stored under the user's email, so deleteMe must load the user again to check
        // it against the same key.
        return emailService.sendDeletionEmail(user.getEmail(), user.getName());
    }

    @Override
    public GlobalResponseEntity<Boolean> deleteMe(UUID userId, Integer otp) {
        User user = getUser(userId);
        // A wrong or expired code throws before anything is removed; a matching code is deleted
        // from Redis, so it works only once.
        otpService.verifyOTP(user.getEmail(), otp);

        // Images go first because they are listed by user id from the image table. The email is
        // sent last, so if sending fails the error is raised after the account is already gone.
        s3StorageService.deleteAllUserImages(userId);
        userRepository.deleteById(userId);
        userExistsRepository.deleteUser(userId, user.getEmail());
        emailService.sendDeletedEmail(user.getEmail(), user.getName());

        return GlobalResponseEntity.successWithData(true, "User account deleted successfully");
    }

    @Override
    public GlobalResponseEntity<User> updateName(UUID userId, String name) {
        User user = getUser(userId);
        user.setName(name);
        // The instance returned by save is the one sent back; a null argument is written as it is.
        user = userRepository.save(user);
        return GlobalResponseEntity.successWithData(user, "User name updated successfully");
    }

    @Override
    public GlobalResponseEntity<User> updateBio(UUID userId, String bio) {
        User user = getUser(userId);
        user.setBio(bio);
        user = userRepository.save(user);
        return GlobalResponseEntity.successWithData(user, "User bio updated successfully");
    }

    @Override
    public GlobalResponseEntity<User> updateHeight(UUID userId, Integer height) {
        User user = getUser(userId);
        user.setHeight(height);
        user = userRepository.save(user);
        return GlobalResponseEntity.successWithData(user, "User height updated successfully");
    }

    @Override
    public GlobalResponseEntity<User> updateWeight(UUID userId, Integer weight) {
        User user = getUser(userId);
        user.setWeight(weight);
        user = userRepository.save(user);
        return GlobalResponseEntity.successWithData(user, "User weight updated successfully");
    }

    @Override
    public GlobalResponseEntity<User> updateLocation(UUID userId, Double latitude, Double longitude) {
        User user = getUser(userId);
        // Both coordinates change in one save, so latitude and longitude stay paired.
        user.setLastKnownLatitude(latitude);
        user.setLastKnownLongitude(longitude);
        user = userRepository.save(user);
        return GlobalResponseEntity.successWithData(user, "User location updated successfully");
    }

    @Override
    public GlobalResponseEntity<UserImage> uploadImage(UUID userId, Integer priority, MultipartFile file) {
        // Calls storage directly, without the getUser existence check.
        UserImage userImage = s3StorageService.uploadFile(userId, file, priority);
        return GlobalResponseEntity.successWithData(userImage, "User image uploaded successfully");
    }

    @Override
    public GlobalResponseEntity<Boolean> deleteImage(UUID userId, String s3Path) {
        // Holds false when the path is not under this user's folder; the response still carries
        // the same success message.
        boolean deleted = s3StorageService.deleteFile(userId, s3Path);
        return GlobalResponseEntity.successWithData(deleted, "User image deleted successfully");
    }

    @Override
    public GlobalResponseEntity<List<UserImage>> getAllUserImages(UUID userId) {
        // Lists the storage service's HashSet, so the order follows neither priority nor upload
        // time.
        List<UserImage> images = s3StorageService.getAllUserImages(userId).stream().toList();
        return GlobalResponseEntity.successWithData(images, "User images retrieved successfully");
    }
}
