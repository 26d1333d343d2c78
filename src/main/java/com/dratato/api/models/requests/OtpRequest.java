package com.dratato.api.models.requests;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * Asks for a one-time code; the name is used to greet the user in the email.
 */
@Data
public class OtpRequest {
    @NotBlank(message = "Email cannot be blank")
    @Email(message = "Email is not valid")
    private String email;

    /**
     * Must not be blank even though it only serves the greeting.
     */
    @NotBlank(message = "Name cannot be blank")
    private String name;
}
