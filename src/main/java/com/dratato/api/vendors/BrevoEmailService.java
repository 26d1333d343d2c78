package com.dratato.api.vendors;

import com.dratato.api.constants.AppConstants;
import com.dratato.api.models.responses.GlobalResponseEntity;

import java.util.Collections;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

/**
 * BrevoEmailService
 *
 * <p>Handles email sending operations using the Brevo REST API.</p>
 * <p>Sends account verification, password reset and account deletion emails.</p>
 */


@Service
@Slf4j
public class BrevoEmailService {
    private final AppConstants appConstants;
    private final OtpService otpService;
    private final RestClient restClient;

    /**
     * The base URL and api-key header are fixed once at construction. Configuration changes need a
     * new bean.
     */
    public BrevoEmailService(AppConstants appConstants, OtpService otpService) {
        this.appConstants = appConstants;
        this.otpService = otpService;
        this.restClient = RestClient.builder()
                .baseUrl(appConstants.getBrevoBaseUrl())
                .defaultHeader("api-key", appConstants.getBrevoApiKey())
                .build();
    }

    /**
     * Sends a templated email using Brevo's transactional API.
     *
     * @param toEmail     recipient email address
     * @param toName      recipient name
     * @param templateId  Brevo template ID to use
     * @param params      dynamic template variables (e.g. OTP, name)
     * @return true if email sent successfully
     * @throws RuntimeException if Brevo rejects or API fails
     */
    @SuppressWarnings("unchecked")
    private Boolean sendEmail(String toEmail, String toName, Long templateId, Map<String, String> params) {
        try {
            // Map.of rejects null values, so a null email, name or params throws. That exception
            // is caught below and rethrown as RuntimeException. The request has exactly one
            // recipient.
            Map<String, Object> body = Map.of(
                    "to", Collections.singletonList(Map.of("email", toEmail, "name", toName)),
                    "sender", Map.of("name", "DrataTo", "email", "no-reply@mailer.example"),
                    "templateId", templateId,
                    "params", params
            );
            // retrieve() raises an exception on an error status, and that exception ends up in the
            // catch block. Only a successful response reaches the messageId check.
            Map<String,Object> response = restClient.post()
                    .uri("/smtp/email")
                    .header("api-key", this.appConstants.getBrevoApiKey())
                    .contentType(MediaType.APPLICATION_JSON)
                    .body(body)
                    .retrieve()
                    .body(Map.class);
            // A success status alone is not enough: a body without messageId returns false, and
            // every public sender turns false into an exception.
            return response != null &&  response.get("messageId") != null;
        } catch (Exception e) {
            log.error("Email send failed: {}", e.getMessage());
            // Every failure, including a null argument, leaves as a plain RuntimeException
            // carrying only the message text.
            throw new RuntimeException("Error sending email: " + e.getMessage());
        }
    }

    // -------------------------------------------------------------------------
    // SPECIALIZED EMAIL TYPES
    // -------------------------------------------------------------------------

    /**
     * Sends an account verification OTP email to a new user.
     *
     * @param email user email address
     * @param name  user name
     * @return GlobalResponseEntity with success message
     * @throws RuntimeException if email dispatch fails
     */
    public GlobalResponseEntity<Boolean> sendVerificationEmail(String email, String name) {
        // Codes last 10 minutes. Verification, reset and deletion codes share one Redis slot per
        // email, so requesting any of them replaces the pending one.
        String otp = otpService.getOTP(email, 10L);
        Map<String, String> emailParams = Map.of("name", name, "otp", otp);
        Boolean emailSent = sendEmail(email, name, this.appConstants.getVerificationTemplate(), emailParams);
        if (!emailSent) {
            throw new RuntimeException("Failed to send verification email.");
        }
        return GlobalResponseEntity.successWithMessage("Verification email sent successfully.");
    }

    /**
     * Sends a password reset OTP email.
     *
     * @param email user email address
     * @param name  user name
     * @return GlobalResponseEntity with success message
     * @throws RuntimeException if email dispatch fails
     */
    public GlobalResponseEntity<Boolean> sendPasswordResetEmail(String email, String name) {
        String otp = otpService.getOTP(email, 10L);
        Map<String, String> emailParams = Map.of("name", name, "otp", otp);
        Boolean emailSent = sendEmail(email, name, this.appConstants.getPasswordResetTemplate(), emailParams);
        if (!emailSent) {
            throw new RuntimeException("Failed to send password reset email.");
        }
        return GlobalResponseEntity.successWithMessage("Password reset email sent successfully.");
    }

    /**
     * Sends a deletion OTP email.
     *
     * @param email user email address
     * @param name  user name
     * @return GlobalResponseEntity with success message
     * @throws RuntimeException if email dispatch fails
     */
    public GlobalResponseEntity<Boolean> sendDeletionEmail(String email, String name) {
        String otp = otpService.getOTP(email, 10L);
        Map<String, String> emailParams = Map.of("name", name, "otp", otp);
        Boolean emailSent = sendEmail(email, name, this.appConstants.getDeletionTemplate(), emailParams);
        if (!emailSent) {
            throw new RuntimeException("Failed to send deletion OTP.");
        }
        return GlobalResponseEntity.successWithMessage("Account Deletion OTP sent to email successfully.");
    }

    /**
     * Sends an account deleted email.
     *
     * @param email user email address
     * @param name  user name
     * @return GlobalResponseEntity with success message
     * @throws RuntimeException if email dispatch fails
     */
    public GlobalResponseEntity<Boolean> sendDeletedEmail(String email, String name) {
        // This is a notice only. No OTP is generated, so a pending code for this email stays in
        // place.
        Map<String, String> emailParams = Map.of("name", name);
        Boolean emailSent = sendEmail(email, name, this.appConstants.getDeletedTemplate(), emailParams);
        if (!emailSent) {
            throw new RuntimeException("Failed to send deleted email.");
        }
        return GlobalResponseEntity.successWithMessage("Account Deleted successfully.");
    }
}
