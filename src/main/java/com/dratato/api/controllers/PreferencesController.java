/*
 * Serves the /preferences endpoints for listing all available preferences, updating one category
 * of the caller's preferences and reading the caller's own. The update and /me handlers take the
 * user id from the AuthDetails principal that Spring Security injects. They pass it, with any
 * request data, straight to PreferencesService. Every handler returns the service's
 * GlobalResponseEntity unchanged.
 */
package com.dratato.api.controllers;

import com.dratato.api.models.global.AuthDetails;
import com.dratato.api.models.responses.AllPreferencesResponse;
import com.dratato.api.models.responses.GlobalResponseEntity;
import com.dratato.api.services.PreferencesService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.security.core.annotation.AuthenticationPrincipal;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(
        name = "Preferences Service",
        description = "Service for managing user preferences."
)
@RequestMapping("/preferences")
@SecurityRequirement(
        name = "Bearer Authentication"
)
@AllArgsConstructor
public class PreferencesController {

    private final PreferencesService preferencesService;

    @Operation(
            summary = "Get all available preferences",
            description = "Retrieves a list of all available preferences for the authenticated user."
    )
    @GetMapping("/getAll")
    public GlobalResponseEntity<AllPreferencesResponse> getAll(
            @AuthenticationPrincipal AuthDetails authDetails
    ) {
        return preferencesService.getAllPreferences();
    }

    @Operation(
            summary = "Update user preferences",
            description = "Updates the preferences for the authenticated user based on the provided category and preferences."
    )
    @PostMapping("/update")
    public GlobalResponseEntity<Boolean> updatePreferences(
            @AuthenticationPrincipal AuthDetails authDetails,
            @RequestParam String category,
            @RequestBody List<String> preferences
    ) {
        // category is a required query parameter, so Spring rejects a request without it before
        // this line. preferences is the JSON array body; it carries no @Valid and reaches the
        // service as sent. The user id is never read from the request itself.
        return preferencesService.updatePreferences(
                authDetails.userId(), category, preferences
        );
    }

    @Operation(
            summary = "Get user preferences",
            description = "Retrieves the preferences for the authenticated user."
    )
    @GetMapping("/me")
    public GlobalResponseEntity<AllPreferencesResponse> getUserPreferences(
            @AuthenticationPrincipal AuthDetails authDetails
    ) {
        return preferencesService.getMyPreferences(authDetails.userId());
    }

}
