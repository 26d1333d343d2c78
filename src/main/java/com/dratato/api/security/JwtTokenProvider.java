/*
 * Signs and verifies the bearer tokens with one HMAC key built once from the configured secret.
 * generateToken stores the user id as the subject and getUserId reads it back, so a token verifies
 * only while that secret stays the same.
 */
package com.dratato.api.security;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

import javax.crypto.SecretKey;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Issues and reads the HMAC-signed bearer tokens; the subject is the user id.
 */
@Component
public class JwtTokenProvider {

    private final SecretKey key;
    private final long expirationMs;

    public JwtTokenProvider(
            @Value("${jwt.secret}") String secret,
            @Value("${jwt.expiration-ms}") long expirationMs
    ) {
        // jjwt picks the HMAC-SHA size from the key length and throws at startup when the secret's
        // UTF-8 bytes number fewer than 32.
        this.key = Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
        this.expirationMs = expirationMs;
    }

    public String generateToken(UUID userId) {
        Date now = new Date();
        // Expiry is issue time plus expirationMs; for example, 3600000 ms gives a token valid for
        // one hour.
        return Jwts.builder()
                .subject(userId.toString())
                .issuedAt(now)
                .expiration(new Date(now.getTime() + expirationMs))
                .signWith(key)
                .compact();
    }

    /**
     * Throws a JwtException when the token is malformed, badly signed or expired.
     */
    public UUID getUserId(String token) {
        // A verified token whose subject is not a UUID makes UUID.fromString throw
        // IllegalArgumentException, which the filter also catches.
        return UUID.fromString(
                Jwts.parser().verifyWith(key).build()
                        .parseSignedClaims(token)
                        .getPayload()
                        .getSubject()
        );
    }
}
