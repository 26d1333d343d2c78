/*
 * Turns a bearer token into the principal of the current request, running before Spring's
 * username/password filter. The user id from JwtTokenProvider is wrapped in AuthDetails. The
 * filter never rejects a request itself; SecurityConfig's rules decide what an anonymous request
 * may reach.
 */
package com.dratato.api.security;

import com.dratato.api.models.global.AuthDetails;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Reads "Authorization: Bearer token" and, when the token checks out, sets an AuthDetails
 * principal. A missing or bad token leaves the request unauthenticated.
 */
@RequiredArgsConstructor
public class JwtAuthenticationFilter extends OncePerRequestFilter {

    private final JwtTokenProvider jwtTokenProvider;

    @Override
    protected void doFilterInternal(
            HttpServletRequest request,
            HttpServletResponse response,
            FilterChain filterChain
    ) throws ServletException, IOException {
        String header = request.getHeader("Authorization");
        // The prefix includes its space, so substring(7) leaves just the token; other schemes such
        // as Basic are ignored.
        if (header != null && header.startsWith("Bearer ")) {
            try {
                AuthDetails authDetails = new AuthDetails(jwtTokenProvider.getUserId(header.substring(7)));
                SecurityContextHolder.getContext().setAuthentication(
                        new UsernamePasswordAuthenticationToken(authDetails, null, List.of())
                );
            } catch (RuntimeException e) {
                // Any parse or verification failure falls back to anonymous rather than an error,
                // so a bad token on a protected route still ends in the 401 entry point.
                SecurityContextHolder.clearContext();
            }
        }
        filterChain.doFilter(request, response);
    }
}
