/*
 * Walks the public /auth routes end to end: requesting a code, registering with the code read from
 * the mailbox, logging in and resetting a password. It also checks the error answers for a taken
 * email, a wrong password, a wrong or reused code, an unknown email and an invalid body. Each test
 * uses a fresh random email, so no two tests share an account.
 */
package com.dratato.api;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import org.junit.jupiter.api.Test;

class AuthFlowTest extends ApiTestSupport {

    /**
     * Also asserts the greeting, which holds a fixed first name, so only accounts registered under
     * that first name can use this helper.
     */
    private String loginToken(String email, String password) throws Exception {
        return body(postJson("/auth/login", Map.of("email", email, "password", password))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value("Welcome back, Ana!")))
                .at("/data/accessToken").asText();
    }

    @Test
    void registerWithTheMailedCodeGreetsByFirstNameAndTheEmailIsThenTaken() throws Exception {
        String email = newEmail();
        postJson("/auth/register/otp", Map.of("email", email, "name", "Ana Lopez"))
                .andExpect(status().isOk());

        // The welcome message uses only the first word of the registered name.
        String token = body(postJson("/auth/register", Map.of(
                "name", "Ana Lopez", "email", email, "password", "secret1", "otp", mailedCode(email)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value("Welcome to DrataTo, Ana!"))
                .andExpect(jsonPath("$.data.email").value(email)))
                .at("/data/accessToken").asText();

        mockMvc.perform(bearer(get("/me"), token)).andExpect(status().isOk());
        // Once the account exists, asking for a registration code answers 409 instead of sending
        // an email.
        postJson("/auth/register/otp", Map.of("email", email, "name", "Ana Lopez"))
                .andExpect(status().isConflict())
                .andExpect(jsonPath("$.message").value("The user already exists. Try logging in instead."));
    }

    @Test
    void loginAnswersATokenThatOpensMeAndRefusesAWrongPassword() throws Exception {
        String email = newEmail();
        register("Ana Lopez", email, "secret1");

        mockMvc.perform(bearer(get("/me"), loginToken(email, "secret1")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data.email").value(email));
        // A wrong password is 401, whereas an unknown email is 404, as the last login test shows.
        postJson("/auth/login", Map.of("email", email, "password", "wrong"))
                .andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.message").value("Invalid email or password. Please try again."));
    }

    @Test
    void resetPasswordWithTheMailedCodeReplacesTheOldPassword() throws Exception {
        String email = newEmail();
        register("Ana Lopez", email, "secret1");

        postJson("/auth/resetPassword/otp", Map.of("email", email, "name", "Ana"))
                .andExpect(status().isOk());
        // The email greets the account's owner by the stored name, not by the caller's text.
        assertThat(newestMail(email, "otp=")).contains("name=Ana Lopez");
        postJson("/auth/resetPassword", Map.of("email", email, "password", "secret2", "otp", mailedCode(email)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data").value(true));

        // Logging in with the new password and failing with the old one shows the hash was
        // replaced, not joined by a second one.
        loginToken(email, "secret2");
        postJson("/auth/login", Map.of("email", email, "password", "secret1"))
                .andExpect(status().isUnauthorized());
    }

    @Test
    void aWrongOrAlreadyUsedCodeIsRefused() throws Exception {
        String email = newEmail();
        postJson("/auth/register/otp", Map.of("email", email, "name", "Ana")).andExpect(status().isOk());
        int code = mailedCode(email);

        // Picks a six-digit code sure to differ from the mailed one: 999999 becomes 100000 and any
        // other code gains one, so 482113 becomes 482114.
        postJson("/auth/register", Map.of("name", "Ana", "email", email, "password", "p", "otp", code == 999999 ? 100000 : code + 1))
                .andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.message").value("Invalid OTP provided."));
        postJson("/auth/register", Map.of("name", "Ana", "email", email, "password", "p", "otp", code))
                .andExpect(status().isOk());
        // The code that just succeeded is refused with a different message, so a code is spent by
        // its first successful use.
        postJson("/auth/register", Map.of("name", "Ana", "email", email, "password", "p", "otp", code))
                .andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.message").value("OTP has expired or was never requested."));
    }

    @Test
    void anUnknownEmailIsNotFoundOnLoginAndOnReset() throws Exception {
        String email = newEmail();
        // Login with an unknown email reports not found, with the address in the message, unlike a
        // wrong password.
        postJson("/auth/login", Map.of("email", email, "password", "p"))
                .andExpect(status().isNotFound())
                .andExpect(jsonPath("$.message").value("User not found with email: " + email));
        postJson("/auth/resetPassword/otp", Map.of("email", email, "name", "Ana"))
                .andExpect(status().isNotFound());
    }

    @Test
    void aBodyThatFailsValidationIsABadRequest() throws Exception {
        // Validation fails on the blank email before any code is checked, and the answer carries
        // that constraint's own message.
        postJson("/auth/register", Map.of("name", "Ana", "email", "", "password", "p", "otp", 123456))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("Email cannot be blank"));
    }
}
