/*
 * Serves the /me endpoints through which the authenticated caller reads and edits their own
 * profile. These cover fetching it, two-step account deletion, single-field updates of name, bio,
 * height, weight and location, and uploading, deleting and listing images. Each handler reads the
 * user id from the AuthDetails principal that Spring Security injects, passes it with the request
 * data to MeService, and returns that service's GlobalResponseEntity as is. No handler takes a
 * user id from the request.
 */
package com.dratato.api.controllers;

import com.dratato.api.models.entities.User;
import com.dratato.api.models.entities.UserImage;
import com.dratato.api.models.global.AuthDetails;
import com.dratato.api.models.requests.UpdateBioRequest;
import com.dratato.api.models.requests.UpdateNameRequest;
import com.dratato.api.models.responses.GlobalResponseEntity;
import com.dratato.api.services.MeService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.security.core.annotation.AuthenticationPrincipal;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@Tag(
        name = "User Service",
        description = "Service for managing user information and profiles."
)
@RequestMapping("/me")
@SecurityRequirement(
        name = "Bearer Authentication"
)
@AllArgsConstructor
public class UserController {

    /**
     * The only dependency, injected through the constructor that Lombok generates.
     */
    private final MeService meService;

    @Operation(
            summary = "Get current user information",
            description = "Retrieves the profile information of the currently authenticated user."
    )
    @GetMapping("")
    public GlobalResponseEntity<User> getMe(
            @AuthenticationPrincipal AuthDetails authDetails
    ) {
        // The empty mapping path binds this GET to /me itself rather than to a sub-path.
        return meService.getUserById(authDetails.userId());
    }

    @Operation(
            summary = "Delete user account via OTP",
            description = "Sends a one-time password (OTP) to the user's registered email address to confirm account deletion."
    )
    @DeleteMapping("/otp")
    public GlobalResponseEntity<Boolean> deleteMeOtp(
            @AuthenticationPrincipal AuthDetails authDetails
    ) {
        // First step of deletion: it needs nothing but the principal and returns the service's
        // Boolean result.
        return meService.deleteMeOtp(authDetails.userId());
    }

    @Operation(
            summary = "Delete user account",
            description = "Deletes the currently authenticated user's account after OTP verification."
    )
    @DeleteMapping("")
    public GlobalResponseEntity<Boolean> deleteMe(
            @AuthenticationPrincipal AuthDetails authDetails,
            @RequestParam Integer otp
    ) {
        // Second step: otp is a required Integer query parameter, so Spring rejects a missing or
        // non-numeric value before the service runs. Whether the value is accepted is decided in
        // MeService.
        return meService.deleteMe(authDetails.userId(), otp);
    }

    @Operation(
            summary = "Update user name",
            description = "Updates the name of the currently authenticated user."
    )
    @PatchMapping("/name")
    public GlobalResponseEntity<User> updateName(
            @AuthenticationPrincipal AuthDetails authDetails,
            @RequestBody @Valid UpdateNameRequest request
    ) {
        // Only the validated name string is passed on, not the request object; the service's
        // result carries a User.
        return meService.updateName(
                authDetails.userId(), request.getName()
        );
    }

    @Operation(
            summary = "Update user bio",
            description = "Updates the bio of the currently authenticated user."
    )
    @PatchMapping("/bio")
    public GlobalResponseEntity<User> updateBio(
            @AuthenticationPrincipal AuthDetails authDetails,
            @RequestBody @Valid UpdateBioRequest request
    ) {
        // Same pattern as the name update: the body is validated first, then only its bio string
        // reaches the service.
        return meService.updateBio(authDetails.userId(), request.getBio());
    }

    @Operation(
            summary = "Update user height",
            description = "Updates the height of the currently authenticated user."
    )
    @PatchMapping("/height")
    public GlobalResponseEntity<User> updateHeight(
            @AuthenticationPrincipal AuthDetails authDetails,
            @RequestParam Integer height
    ) {
        // height is a required Integer query parameter with no range check here, so any value
        // Spring can parse, zero or negative included, reaches the service.
        return meService.updateHeight(authDetails.userId(), height);
    }

    @Operation(
            summary = "Update user weight",
            description = "Updates the weight of the currently authenticated user."
    )
    @PatchMapping("/weight")
    public GlobalResponseEntity<User> updateWeight(
            @AuthenticationPrincipal AuthDetails authDetails,
            @RequestParam Integer weight
    ) {
        // Works like height: weight is required, must parse as an Integer, and is not
        // range-checked before the service.
        return meService.updateWeight(authDetails.userId(), weight);
    }

    @Operation(
            summary = "Update user location",
            description = "Updates the location (latitude and longitude) of the currently authenticated user."
    )
    @PatchMapping("/location")
    public GlobalResponseEntity<User> updateLocation(
            @AuthenticationPrincipal AuthDetails authDetails,
            @RequestParam Double latitude,
            @RequestParam Double longitude
    ) {
        // Both coordinates are required Double query parameters, and omitting either rejects the
        // request. Neither is range-checked here, so a latitude of 200.0 still reaches the
        // service.
        return meService.updateLocation(authDetails.userId(), latitude, longitude);
    }

    @Operation(
            summary = "Upload user image",
            description = "Uploads a new image for the currently authenticated user with a specified priority."
    )
    @PutMapping("/image")
    public GlobalResponseEntity<UserImage> uploadImage(
            @AuthenticationPrincipal AuthDetails authDetails,
            @RequestParam Integer priority,
            @RequestParam("file") MultipartFile file
    ) {
        // Expects a multipart request with the image under the part named "file" and priority as a
        // required Integer parameter. The MultipartFile is handed over with no check on size or
        // content type here.
        return meService.uploadImage(authDetails.userId(), priority, file);
    }

    @Operation(
            summary = "Delete user image",
            description = "Deletes an existing image of the currently authenticated user based on the specified priority."
    )
    @DeleteMapping("/image")
    public GlobalResponseEntity<Boolean> deleteImage(
            @AuthenticationPrincipal AuthDetails authDetails,
            @RequestParam String s3Path
    ) {
        // The image to delete is identified by the s3Path query parameter, not by a priority; the
        // path string is passed through unchanged.
        return meService.deleteImage(authDetails.userId(), s3Path);
    }

    @Operation(
            summary = "Get all user images",
            description = "Retrieves all images associated with the currently authenticated user."
    )
    @GetMapping("/images")
    public GlobalResponseEntity<List<UserImage>> getAllImages(
            @AuthenticationPrincipal AuthDetails authDetails
    ) {
        // Takes nothing beyond the principal and returns the service's list of UserImage entities.
        return meService.getAllUserImages(authDetails.userId());
    }

}
