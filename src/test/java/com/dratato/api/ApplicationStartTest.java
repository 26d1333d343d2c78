package com.dratato.api;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class ApplicationStartTest extends ApiTestSupport {

    @Test
    void apiDocsListTheRoutesAndTheBearerScheme() throws Exception {
        JsonNode docs = body(mockMvc.perform(get("/v3/api-docs")).andExpect(status().isOk()));

        assertThat(docs.get("paths").fieldNames()).toIterable()
                .contains("/auth/register", "/auth/login", "/me", "/me/image", "/preferences/update");
        assertThat(docs.at("/components/securitySchemes/Bearer Authentication/scheme").asText()).isEqualTo("bearer");
        mockMvc.perform(get("/swagger-ui/index.html")).andExpect(status().isOk());
    }

    @Test
    void routesOutsideAuthNeedAValidToken() throws Exception {
        mockMvc.perform(get("/me")).andExpect(status().isUnauthorized());
        mockMvc.perform(bearer(get("/me"), "not-a-token")).andExpect(status().isUnauthorized());
        mockMvc.perform(get("/preferences/getAll")).andExpect(status().isUnauthorized());
    }
}
