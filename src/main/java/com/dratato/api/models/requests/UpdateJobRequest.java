/*
 * Request body for replacing a user's job title and company together; both fields must be
 * non-blank under Bean Validation.
 */
package com.dratato.api.models.requests;

import jakarta.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class UpdateJobRequest {
  @NotBlank(message = "Job Title cannot be blank")
  private String jobTitle;
  @NotBlank(message = "Company Name cannot be blank")
  private String company;
}
