/*
 * Request body for replacing a user's degree and university together; both fields must be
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
public class UpdateEducationRequest {
  @NotBlank(message = "Degree cannot be blank")
  private String degree;
  @NotBlank(message = "University cannot be blank")
  private String university;
}
