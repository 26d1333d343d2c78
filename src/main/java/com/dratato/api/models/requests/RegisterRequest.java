/*
 * Registration body checked by Bean Validation before the controller runs; the first failed
 * constraint's message becomes the 400 answer.
 */
package com.dratato.api.models.requests;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * The otp is the 6-digit code emailed by /auth/register/otp.
 */
@Data
public class RegisterRequest {
    @NotBlank(message = "Name cannot be blank")
    private String name;

    @NotBlank(message = "Email cannot be blank")
    @Email(message = "Email is not valid")
    private String email;

    @NotBlank(message = "Password cannot be blank")
    private String password;

    @NotNull(message = "OTP cannot be empty")
    private Integer otp;
}
