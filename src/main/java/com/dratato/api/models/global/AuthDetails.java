/*
 * Immutable record carrying only the authenticated user's identifier as a UUID.
 */
package com.dratato.api.models.global;

import java.util.UUID;

public record AuthDetails(
        UUID userId
) {
}
