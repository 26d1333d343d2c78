/*
 * Body for renaming; a blank or missing name fails validation.
 */
package com.dratato.api.models.requests;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class UpdateNameRequest {
    @NotBlank(message = "Name cannot be blank")
    private String name;
}
