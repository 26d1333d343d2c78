/*
 * Implements the account operations for one user: profile updates each load the user through
 * getUser, set one or two fields, save through UserRepository and wrap the saved entity in
 * GlobalResponseEntity. getUser consults the Redis-backed existence repository before the
 * database, and a miss in either store ends in UserNotFoundException. Deletion needs two calls in
 * order: deleteMeOtp sends the deletion email, then deleteMe verifies the OTP and removes images,
 * the database row and the existence entry before sending a confirmation. Image methods pass
 * straight through to S3StorageService, and discovery turns engine results from Redis into full
 * User rows.
 */
package com.dratato.api.services.implementations;

import com.dratato.api.enums.Gender;
import com.dratato.api.exceptions.BadRequestException;
import com.dratato.api.exceptions.UserNotFoundException;
import com.dratato.api.models.entities.User;
import com.dratato.api.models.entities.UserImage;
import com.dratato.api.models.entities.UserPreference;
import com.dratato.api.models.redis.UserRedisDoc;
import com.dratato.api.models.requests.UpdateEducationRequest;
import com.dratato.api.models.requests.UpdateJobRequest;
import com.dratato.api.models.responses.GlobalResponseEntity;
import com.dratato.api.repositories.database.PreferenceRepository;
import com.dratato.api.repositories.database.UserRepository;
import com.dratato.api.repositories.redis.UserExistsRepository;
import com.dratato.api.services.MeService;
import com.dratato.api.utils.DiscoveryEngineService;
import com.dratato.api.vendors.BrevoEmailService;
import com.dratato.api.vendors.OtpService;
import com.dratato.api.vendors.S3StorageService;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@RequiredArgsConstructor
@Service
public class MeServiceImpl implements MeService {

  /**
   * Redis-backed existence lookup that getUser checks before any database read, and that deleteMe
   * clears.
   */
  private final UserExistsRepository userExistsRepository;
  private final UserRepository userRepository;
  private final S3StorageService s3StorageService;
  private final BrevoEmailService emailService;
  private final OtpService otpService;
  private final PreferenceRepository preferenceRepository;
  private final DiscoveryEngineService discoveryEngineService;

  /**
   * Two-stage lookup shared by the methods that need the entity: the Redis check fails fast for
   * unknown ids, then the database supplies the row.
   */
  private User getUser(UUID userId) {
    if (!userExistsRepository.userIdExists(userId)) {
      throw new UserNotFoundException();
    }

    // findById can still come back empty if the Redis entry outlives the database row, so this
    // case throws the same UserNotFoundException.
    return userRepository
        .findById(userId)
        .orElseThrow(UserNotFoundException::new);
  }

  @Override
  public GlobalResponseEntity<User> getUserById(UUID userId) {
    return GlobalResponseEntity.successWithData(
        getUser(userId),
        "User retrieved successfully"
    );
  }

  @Override
  public GlobalResponseEntity<Boolean> deleteMeOtp(UUID userId) {
    User user = getUser(userId);
    // The email service builds the response itself, so its result is returned unchanged.
    return emailService.sendDeletionEmail(user.getEmail(), user.getName());
  }

  @Override
  public GlobalResponseEntity<Boolean> deleteMe(UUID userId, Integer otp) {

    User user = getUser(userId);
    // The OTP is checked against the account's email before anything is removed, so every deletion
    // below comes after it.
    otpService.verifyOTP(user.getEmail(), otp);

    // Delete all images from S3 bucket
    s3StorageService.deleteAllUserImages(userId);

    // Delete user from the user table and Users table in Redis
    userRepository.deleteById(userId);
    // Once this entry is gone, later getUser calls for the id fail at the Redis check; the email
    // and name were already read into user, so the confirmation below still has them.
    userExistsRepository.deleteUser(userId, user.getEmail());

    // Send deletion email to user
    emailService.sendDeletedEmail(
        user.getEmail(),
        user.getName()
    );

    return GlobalResponseEntity.successWithData(
        true,
        "User account deleted successfully"
    );

  }

  @Override
  public GlobalResponseEntity<User> updateName(UUID userId, String name) {
    User user = getUser(userId);
    user.setName(name);
    // save returns the persisted instance, which replaces the local reference so the response
    // carries what was stored; the other update methods follow the same pattern.
    user = userRepository.save(user);
    return GlobalResponseEntity.successWithData(
        user,
        "User name updated successfully"
    );
  }

  @Override
  public GlobalResponseEntity<User> updateGender(UUID userId, String gender) {
    User user = getUser(userId);
    // Parsing runs after the user lookup, so an unknown user is reported before any problem with
    // the gender value.
    Gender genderEnum = Gender.parse(gender);
    user.setGender(genderEnum);
    user = userRepository.save(user);
    return GlobalResponseEntity.successWithData(
        user,
        "User gender updated successfully"
    );
  }

  @Override
  public GlobalResponseEntity<User> updateBio(UUID userId, String bio) {
    User user = getUser(userId);
    user.setBio(bio);
    user = userRepository.save(user);
    return GlobalResponseEntity.successWithData(
        user,
        "User bio updated successfully"
    );
  }

  @Override
  public GlobalResponseEntity<User> updateHeight(UUID userId, Integer height) {
    User user = getUser(userId);
    user.setHeight(height);
    user = userRepository.save(user);
    return GlobalResponseEntity.successWithData(
        user,
        "User height updated successfully"
    );
  }

  @Override
  public GlobalResponseEntity<User> updateWeight(UUID userId, Integer weight) {
    User user = getUser(userId);
    user.setWeight(weight);
    user = userRepository.save(user);
    return GlobalResponseEntity.successWithData(
        user,
        "User weight updated successfully"
    );
  }

  @Override
  public GlobalResponseEntity<User> updateLocation(
      UUID userId,
      Double latitude,
      Double longitude
  ) {
    User user = getUser(userId);
    // Latitude and longitude are stored as given; getDiscoveryCandidates later reads these fields
    // as the search origin.
    user.setLastKnownLatitude(latitude);
    user.setLastKnownLongitude(longitude);
    user = userRepository.save(user);
    return GlobalResponseEntity.successWithData(
        user,
        "User location updated successfully"
    );
  }

  @Override
  public GlobalResponseEntity<UserImage> uploadImage(
      UUID userId,
      Integer priority,
      MultipartFile file
  ) {
    // No getUser lookup runs in the image methods; userId and priority go straight to the storage
    // service, which returns the stored UserImage.
    UserImage userImage = s3StorageService.uploadFile(userId, file, priority);
    return GlobalResponseEntity.successWithData(
        userImage,
        "User image uploaded successfully"
    );
  }

  @Override
  public GlobalResponseEntity<Boolean> deleteImage(UUID userId, String s3Path) {
    boolean deleted = s3StorageService.deleteFile(userId, s3Path);
    // The success message is the same whether deleted is true or false, so callers must read the
    // Boolean data.
    return GlobalResponseEntity.successWithData(
        deleted,
        "User image deleted successfully"
    );
  }

  @Override
  public GlobalResponseEntity<List<UserImage>> getAllUserImages(UUID userId) {
    // Stream.toList gives a new unmodifiable list of whatever collection the storage service
    // returns.
    List<UserImage> images = s3StorageService
        .getAllUserImages(userId)
        .stream().toList();
    return GlobalResponseEntity.successWithData(
        images,
        "User images retrieved successfully"
    );
  }

  @Override
  public GlobalResponseEntity<User> updateDob(UUID userId, Date date) {
    User user = getUser(userId);
    // The instant is converted in the server's default zone, so the stored date can differ by a
    // day from the UTC date; midnight UTC, for example, falls on the previous day in a zone west
    // of UTC.
    LocalDate localDate = date.toInstant()
        .atZone(ZoneId.systemDefault())
        .toLocalDate();

    // isAfter is strict, so a birth date exactly 18 years before today passes, while one a day
    // later is rejected as under age.
    if (localDate.isAfter(LocalDate.now().minusYears(18))) {
      throw new BadRequestException("User must be at least 18 years old");
    }

    // Lower bound: a birth date exactly 100 years ago passes and one a day earlier fails; both
    // checks use today's date in the default zone.
    if (localDate.isBefore(LocalDate.now().minusYears(100))) {
      throw new BadRequestException("User date of birth is not valid");
    }

    user.setDateOfBirth(localDate);
    user = userRepository.save(user);
    return GlobalResponseEntity.successWithData(
        user,
        "User date of birth updated successfully"
    );
  }

  @Override
  public GlobalResponseEntity<User> updateEducation(
      UUID userId,
      UpdateEducationRequest requestData
  ) {
    User user = getUser(userId);
    // Both fields are overwritten together; beyond the request's NotBlank constraints, no further
    // content check runs here.
    user.setDegree(requestData.getDegree());
    user.setUniversity(requestData.getUniversity());
    user = userRepository.save(user);
    return GlobalResponseEntity.successWithData(
        user,
        "User education details updated successfully"
    );
  }

  @Override
  public GlobalResponseEntity<User> updateJob(
      UUID userId,
      UpdateJobRequest job
  ) {
    User user = getUser(userId);
    user.setJobTitle(job.getJobTitle());
    user.setCompany(job.getCompany());
    user = userRepository.save(user);
    return GlobalResponseEntity.successWithData(
        user,
        "User Job details updated successfully"
    );
  }

  // Method to get discovery candidates for a user
  @Override
  public GlobalResponseEntity<List<User>> getDiscoveryCandidates(
      UUID userId
  ) {
    User user = getUser(userId);
    // A missing preference row is reported as a bad request rather than not-found, and only after
    // the user itself has been confirmed.
    UserPreference pref = preferenceRepository.findByUserId(userId).orElseThrow(
            () -> new BadRequestException("User preferences not found")
    );

    // The engine receives the id as a String together with the preferences and the coordinates
    // last stored by updateLocation.
    List<UserRedisDoc> rawCandidates = discoveryEngineService
        .getCandidates(
            userId.toString(),
            pref,
            user.getLastKnownLatitude(),
            user.getLastKnownLongitude(),
            null
        );

    // After getting candidates from Redis, fetch full User objects from SQL
    List<String> candidateIds = rawCandidates.stream()
        .map(UserRedisDoc::getId)
        .toList();
    // UUID.fromString throws IllegalArgumentException for a malformed id; ids with no database row
    // are simply absent, so the result can be shorter than rawCandidates, and its order comes from
    // the database rather than the candidate list.
    List<User> candidates = userRepository.findAllById(
        candidateIds.stream()
            .map(UUID::fromString)
            .collect(Collectors.toList())
    );

    return GlobalResponseEntity.successWithData(candidates, "Discovery candidates retrieved successfully");
  }
}
