/*
 * Request body with the new bio, which must not be null or blank when validated.
 */
package com.dratato.api.models.requests;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class UpdateBioRequest {
    @NotBlank
    private String bio;
}
