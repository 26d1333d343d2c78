/*
 * Checks what the running application offers apart from any feature: the OpenAPI document and
 * Swagger UI, the 401 for calls without a valid token, and the startup warm-up that rebuilds the
 * Redis cuckoo filter of user ids from the database.
 */
package com.dratato.api;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dratato.api.repositories.redis.UserExistsRepository;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;

class ApplicationStartTest extends ApiTestSupport {

    @Autowired
    private UserExistsRepository userExistsRepository;

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Test
    void apiDocsListTheRoutesAndTheBearerScheme() throws Exception {
        JsonNode docs = body(mockMvc.perform(get("/v3/api-docs")).andExpect(status().isOk()));

        assertThat(docs.get("paths").fieldNames()).toIterable()
                .contains("/auth/register", "/auth/login", "/me", "/me/image", "/preferences/update");
        // The scheme name contains spaces and is used as a single key of the JSON pointer; it must
        // match @SecurityScheme on ApiApplication.
        assertThat(docs.at("/components/securitySchemes/Bearer Authentication/scheme").asText()).isEqualTo("bearer");
        mockMvc.perform(get("/swagger-ui/index.html")).andExpect(status().isOk());
    }

    @Test
    void routesOutsideAuthNeedAValidToken() throws Exception {
        mockMvc.perform(get("/me")).andExpect(status().isUnauthorized());
        // The filter swallows a malformed token and treats the call as having no token, so it gets
        // the same 401.
        mockMvc.perform(bearer(get("/me"), "not-a-token")).andExpect(status().isUnauthorized());
        mockMvc.perform(get("/preferences/getAll")).andExpect(status().isUnauthorized());
    }

    @Test
    void warmUpRebuildsTheUserFiltersFromTheDatabase() throws Exception {
        String token = register("Warm Up", newEmail(), "secret1");

        // Redis lost its filters, as after a restart of Redis: the user is unknown until warm-up.
        redisTemplate.delete("cf_user_ids");
        // With the key gone, a valid token and database row are not enough: /me answers 404, which
        // shows the user check reads this filter.
        mockMvc.perform(bearer(get("/me"), token)).andExpect(status().isNotFound());

        // Same call that the startup CommandLineRunner makes.
        userExistsRepository.warmUpUsers();
        mockMvc.perform(bearer(get("/me"), token))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data.name").value("Warm Up"));

        // Warm-up reserved the filter for two million ids, two to a bucket.
        List<?> info = redisTemplate.execute((RedisCallback<List<?>>) connection ->
                (List<?>) connection.execute("CF.INFO", "cf_user_ids".getBytes()));
        assertThat(new String((byte[]) info.get(0))).isEqualTo("Number of buckets");
        // CF.INFO replies with name, value pairs. At two ids per bucket, two million ids need
        // 1,000,000 buckets; Redis may round the count up, so the check is only a lower bound.
        assertThat((Long) info.get(1)).isGreaterThanOrEqualTo(1_000_000L);
    }
}
