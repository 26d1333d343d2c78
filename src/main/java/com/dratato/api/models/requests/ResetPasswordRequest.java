package com.dratato.api.models.requests;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * The otp is the 6-digit code emailed by /auth/resetPassword/otp; password is the new one.
 */
@Data
public class ResetPasswordRequest {
    @NotBlank(message = "Email cannot be blank")
    private String email;

    @NotBlank(message = "Password cannot be blank")
    private String password;

    @NotNull(message = "OTP cannot be empty")
    private Integer otp;
}
