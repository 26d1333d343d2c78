/*
 * Binds the Brevo email settings at startup into a Spring bean with Lombok getters: the API key,
 * the base URL and four numeric template ids. No placeholder has a default, so a missing property
 * stops the context from starting.
 */
package com.dratato.api.constants;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Brevo settings, filled from application.properties.
 */
@Getter
@Component
public class AppConstants {

    @Value("${brevo.api-key}")
    private String brevoApiKey;

    @Value("${brevo.base-url}")
    private String brevoBaseUrl;

    @Value("${brevo.template.verification}")
    private Long verificationTemplate;

    @Value("${brevo.template.password-reset}")
    private Long passwordResetTemplate;

    @Value("${brevo.template.deletion}")
    private Long deletionTemplate;

    @Value("${brevo.template.deleted}")
    private Long deletedTemplate;
}
