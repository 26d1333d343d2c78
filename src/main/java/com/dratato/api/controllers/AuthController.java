/*
 * Handles the JSON POST endpoints under /auth for registering, logging in and resetting a
 * password. Each handler passes its validated request body unchanged to AuthService and returns
 * the service's GlobalResponseEntity as is. Registration and password reset each take two calls:
 * first an OTP request carrying an OtpRequest, then a completing request with the full details.
 * The controller keeps no state apart from the service reference, so any tie between an OTP call
 * and the call that completes it rests in the service.
 */
package com.dratato.api.controllers;

import com.dratato.api.models.requests.LoginRequest;
import com.dratato.api.models.requests.OtpRequest;
import com.dratato.api.models.requests.RegisterRequest;
import com.dratato.api.models.requests.ResetPasswordRequest;
import com.dratato.api.models.responses.BaseUserAuthResponse;
import com.dratato.api.models.responses.GlobalResponseEntity;
import com.dratato.api.services.AuthService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import lombok.AllArgsConstructor;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(
        name = "Authentication Service",
        description = "Service for user authentication, registration, and password management."
)
@RequestMapping("/auth")
@AllArgsConstructor
public class AuthController {

    private final AuthService authService;

    @Operation(
            summary = "Request OTP for user registration",
            description = "Sends an OTP to the user's email for registration verification."
    )
    @PostMapping("/register/otp")
    public GlobalResponseEntity<Boolean> requestRegistrationOtp(
            @Valid @RequestBody OtpRequest request
    ) {
        // Because of @Valid, Bean Validation runs on the body before this line. A body that fails
        // it raises MethodArgumentNotValidException and the service is never called. The same
        // holds for every endpoint in this class.
        return authService.sendRegisterOtp(request);
    }

    @Operation(
            summary = "Register a new user",
            description = "Registers a new user using the provided details and OTP verification."
    )
    @PostMapping("/register")
    public GlobalResponseEntity<BaseUserAuthResponse> registerUser(
            @Valid @RequestBody RegisterRequest request
    ) {
        return authService.registerUser(request);
    }

    @Operation(
            summary = "User login",
            description = "Authenticates a user and returns an access token upon successful login."
    )
    @PostMapping("/login")
    public GlobalResponseEntity<BaseUserAuthResponse> login(
            @Valid @RequestBody LoginRequest request
    ) {
        return authService.loginUser(request);
    }

    @Operation(
            summary = "Request OTP for password reset",
            description = "Sends an OTP to the user's email for password reset verification."
    )
    @PostMapping("/resetPassword/otp")
    public GlobalResponseEntity<Boolean> passwordResetOtp(
            @Valid @RequestBody OtpRequest request
    ) {
        // Takes the same OtpRequest body as /register/otp; only the service method called differs.
        return authService.sendPasswordResetOtp(request);
    }

    @Operation(
            summary = "Reset user password",
            description = "Resets the user's password using the provided email, new password, and OTP verification."
    )
    @PostMapping("/resetPassword")
    public GlobalResponseEntity<Boolean> resetPassword(
            @Valid @RequestBody ResetPasswordRequest request
    ) {
        return authService.resetPassword(request);
    }

}
