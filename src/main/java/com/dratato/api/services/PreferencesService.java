/*
 * Declares the preference catalogue lookup, a per-user update of one named category from string
 * values, and a per-user read, with both reads returning AllPreferencesResponse.
 */
package com.dratato.api.services;

import com.dratato.api.models.responses.AllPreferencesResponse;
import com.dratato.api.models.responses.GlobalResponseEntity;

import java.util.List;
import java.util.UUID;

public interface PreferencesService {

    GlobalResponseEntity<AllPreferencesResponse> getAllPreferences();

    GlobalResponseEntity<Boolean> updatePreferences(UUID userId, String category, List<String> preferences);

    GlobalResponseEntity<AllPreferencesResponse> getMyPreferences(UUID userId);
}
