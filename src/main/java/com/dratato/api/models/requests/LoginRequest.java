/*
 * Login body; a blank or missing email or password fails validation with that field's message.
 */
package com.dratato.api.models.requests;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class LoginRequest {
    @NotBlank(message = "Email cannot be blank")
    private String email;

    @NotBlank(message = "Password cannot be blank")
    private String password;
}
