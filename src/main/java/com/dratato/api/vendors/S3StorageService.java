/*
 * Stores user images in an S3-compatible bucket and keeps one database row per image with its
 * object key, priority and a presigned download URL. The client and presigner are built after
 * injection from the configured endpoint and credentials. Uploads write the object, then the row.
 * Deletions remove the object, then the row, and only for keys under the user's own id prefix.
 * Listing reads rows by user id and sets a newly signed URL on each; bulk deletion uses listing
 * and then single deletion.
 */
package com.dratato.api.vendors;

import com.dratato.api.constants.S3Constants;
import com.dratato.api.models.entities.UserImage;
import com.dratato.api.repositories.database.UserImagesRepository;

import jakarta.annotation.PostConstruct;

import java.net.URI;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.S3Configuration;
import software.amazon.awssdk.services.s3.model.DeleteObjectRequest;
import software.amazon.awssdk.services.s3.model.GetObjectRequest;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;
import software.amazon.awssdk.services.s3.presigner.S3Presigner;
import software.amazon.awssdk.services.s3.presigner.model.GetObjectPresignRequest;

/**
 * S3StorageService
 * <p>
 * Handles all file upload, deletion, and retrieval operations
 * on S3-compatible storage using the AWS SDK for Java v2.
 * <p>
 * Supports uploading user media files, deleting objects, and
 * listing a user's stored images with signed URLs.
 *
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class S3StorageService {
    /**
     * Only the final fields go into the Lombok constructor; the client and presigner stay null
     * until init runs.
     */
    private final S3Constants s3Constants;
    private S3Client s3Client;
    private S3Presigner presigner;
    private final UserImagesRepository userImagesRepository;

    /**
     * Runs once after injection, so s3Constants is available when both clients are built.
     */
    @PostConstruct
    public void init() {
        this.s3Client = buildS3Client();
        this.presigner = buildPresigner();
    }

    private S3Presigner buildPresigner() {
        AwsBasicCredentials credentials = AwsBasicCredentials.create(
                s3Constants.getAccessKey(),
                s3Constants.getSecretKey()
        );

        // The presigner gets the same endpoint, credentials and region as the client, so signed
        // URLs point at the same storage.
        return S3Presigner.builder()
                .endpointOverride(URI.create(s3Constants.getEndpoint()))
                .credentialsProvider(StaticCredentialsProvider.create(credentials))
                .region(Region.of("auto"))
                .build();
    }

    private S3Client buildS3Client() {
        AwsBasicCredentials credentials = AwsBasicCredentials.create(
                s3Constants.getAccessKey(),
                s3Constants.getSecretKey()
        );

        // Path-style access puts the bucket in the URL path instead of the host name, and with
        // chunked encoding off the body is sent as one plain payload.
        S3Configuration serviceConfiguration = S3Configuration.builder()
                .pathStyleAccessEnabled(true)
                .chunkedEncodingEnabled(false)
                .build();

        return S3Client.builder()
                .endpointOverride(URI.create(s3Constants.getEndpoint()))
                .credentialsProvider(StaticCredentialsProvider.create(credentials))
                .region(Region.of("auto"))
                .serviceConfiguration(serviceConfiguration)
                .build();
    }

    /**
     * Removes only one leading slash: "/u/a.jpg" becomes "u/a.jpg", but "//u/a.jpg" becomes
     * "/u/a.jpg".
     */
    private String normalizePath(String path) {
        // Remove only leading slash, keep trailing slash
        if (path.startsWith("/")) {
            return path.substring(1);
        }
        return path;
    }

    public UserImage uploadFile(UUID userId, MultipartFile file, Integer priority) {
        try {
            // Builds a key of the form "<userId>/<random UUID>-<original name>". The random part
            // keeps two uploads with the same file name from overwriting each other, and
            // deleteFile checks the userId prefix.
            String s3Path = userId + "/" + UUID.randomUUID() + "-" + file.getOriginalFilename();

            String key = normalizePath(s3Path);

            PutObjectRequest request = PutObjectRequest.builder()
                    .bucket(s3Constants.getBucketName())
                    .key(key)
                    .contentType(file.getContentType())
                    .build();

            // The whole file is read into memory to form the request body.
            s3Client.putObject(request, RequestBody.fromBytes(file.getBytes()));

            // The signed URL expires after 72 hours; the row saves it as publicPath.
            String publicPath = generateSignedUrl(s3Path);

            UserImage userImage = UserImage.builder()
                    .userId(userId)
                    .filePriority(priority)
                    .s3Path(s3Path)
                    .publicPath(publicPath)
                    .build();

            return userImagesRepository.save(userImage);

        } catch (Exception e) {
            // A failure in reading, uploading, signing or saving is logged with its cause and
            // rethrown as a RuntimeException.
            log.error("Failed to upload file to S3: {}", file.getOriginalFilename(), e);
            throw new RuntimeException("S3 upload failed");
        }
    }

    public boolean deleteFile(UUID userId, String path){
        String key = normalizePath(path);
        // Returns false and deletes nothing when the key lies outside this user's prefix.
        if (!key.startsWith(userId + "/")) {
            return false;
        }

        DeleteObjectRequest request = DeleteObjectRequest.builder()
                .bucket(s3Constants.getBucketName())
                .key(key)
                .build();

        s3Client.deleteObject(request);

        // Uses the normalized key, so a path given with a leading slash still matches the stored
        // s3Path.
        userImagesRepository.deleteByUserIdAndS3Path(userId, key);

        return true;
    }

    public Set<UserImage> getAllUserImages(UUID userId){

        // Before collecting, peek sets a new 72-hour URL on each image; how the set handles
        // duplicates depends on UserImage equality.
        return userImagesRepository.findAllByUserId(userId).stream()
                .peek(image -> image.setPublicPath(generateSignedUrl(image.getS3Path())))
                .collect(HashSet::new, Set::add, Set::addAll);
    }

    public void deleteAllUserImages(UUID userId){
        Set<UserImage> images = getAllUserImages(userId);

        // Each stored path was built from this user id, so it passes deleteFile's prefix check.
        images.forEach(image -> deleteFile(userId, image.getS3Path()));
    }

    public String generateSignedUrl(String s3Path) {
        String key = normalizePath(s3Path);

        GetObjectRequest getObjectRequest = GetObjectRequest.builder()
                .bucket(s3Constants.getBucketName())
                .key(key)
                .build();

        GetObjectPresignRequest presignRequest = GetObjectPresignRequest.builder()
                .signatureDuration(Duration.ofHours(72))
                .getObjectRequest(getObjectRequest)
                .build();

        // The signature is computed locally from the credentials, with no request sent to storage.
        return presigner.presignGetObject(presignRequest).url().toString();
    }

}
