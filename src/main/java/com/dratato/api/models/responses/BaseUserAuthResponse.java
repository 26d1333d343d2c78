package com.dratato.api.models.responses;

import com.dratato.api.models.entities.User;

import java.util.UUID;

import lombok.Builder;
import lombok.Data;

/**
 * Answered by registration and login: who signed in and the bearer token for later requests.
 */
@Data
@Builder
public class BaseUserAuthResponse {
    private UUID id;

    private String name;

    private String email;

    private String accessToken;

    /**
     * Copies only id, name and email, so the password hash cannot reach this response.
     */
    public static BaseUserAuthResponse fromUserAccess(User user, String accessToken) {
        return BaseUserAuthResponse.builder()
                .id(user.getId())
                .name(user.getName())
                .email(user.getEmail())
                .accessToken(accessToken)
                .build();
    }
}
