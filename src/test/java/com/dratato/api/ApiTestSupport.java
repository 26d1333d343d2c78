package com.dratato.api;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Runs against the whole application with the servers that stubs/start brings up: PostgreSQL,
 * S3Proxy and the Redis and Brevo stand-ins. Emailed codes are read from the Brevo stand-in's
 * mailbox, as a user would read their email.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestSupport {

    /**
     * Resolved against the working directory, so the tests must run from the project root; each
     * sent email is one line.
     */
    private static final Path MAILBOX = Path.of("stubs/run/mailbox.txt");

    @Autowired
    protected MockMvc mockMvc;

    @Autowired
    protected ObjectMapper objectMapper;

    protected static String newEmail() {
        // A random UUID keeps each address unused, so tests can share one database and run in any
        // order.
        return "user-" + UUID.randomUUID() + "@example.com";
    }

    protected String json(Object body) throws Exception {
        return objectMapper.writeValueAsString(body);
    }

    protected ResultActions postJson(String path, Object body) throws Exception {
        return mockMvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(json(body)));
    }

    protected MockHttpServletRequestBuilder bearer(MockHttpServletRequestBuilder request, String token) {
        return request.header("Authorization", "Bearer " + token);
    }

    protected JsonNode body(ResultActions result) throws Exception {
        return objectMapper.readTree(result.andReturn().getResponse().getContentAsString());
    }

    /** The code in the newest email with a code sent to this address. */
    protected static int mailedCode(String email) throws Exception {
        // Takes the digits after the first "otp=" on the newest matching line, e.g. "otp=482913"
        // gives 482913.
        Matcher matcher = Pattern.compile("otp=(\\d+)").matcher(newestMail(email, "otp="));
        matcher.find();
        return Integer.parseInt(matcher.group(1));
    }

    /** The mailbox line of the newest email sent to this address that contains the text. */
    protected static String newestMail(String email, String text) throws Exception {
        List<String> lines = Files.readAllLines(MAILBOX);
        // Walks from the end, so of several emails to one address the latest wins.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains(" to=" + email + " ") && lines.get(i).contains(text)) {
                return lines.get(i);
            }
        }
        throw new AssertionError("No email with " + text + " was sent to " + email);
    }

    /** Signs up through the two registration routes and answers the bearer token. */
    protected String register(String name, String email, String password) throws Exception {
        // The code has to be requested first; registration then reads it from the mailbox.
        postJson("/auth/register/otp", Map.of("email", email, "name", name)).andExpect(status().isOk());
        JsonNode registered = body(postJson("/auth/register", Map.of(
                "name", name, "email", email, "password", password, "otp", mailedCode(email)
        )).andExpect(status().isOk()));
        // A missing field gives an empty string here, so isNotBlank also catches a response
        // without a token.
        String token = registered.at("/data/accessToken").asText();
        assertThat(token).isNotBlank();
        return token;
    }
}
