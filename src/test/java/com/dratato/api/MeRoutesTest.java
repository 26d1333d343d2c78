/*
 * Covers the token-protected /me routes against the running storage. It checks profile updates and
 * their JSON, photo upload, listing, fetching through presigned URLs and deletion. It also checks
 * that one user cannot delete another's photo, and that account deletion needs an emailed code.
 * Photos are checked by fetching their URLs from the S3 server itself, so a test sees what a
 * client would.
 */
package com.dratato.api;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;

class MeRoutesTest extends ApiTestSupport {

    /**
     * The host and port of this endpoint serve as the HTTP proxy in fetch.
     */
    @Value("${s3.endpoint}")
    private String s3Endpoint;

    /**
     * Lets the deletion test find the final email by its template id.
     */
    @Value("${brevo.template.deleted}")
    private long deletedTemplate;

    /**
     * Sends a multipart PUT with a part named "file" and a priority parameter, and returns the
     * response's data node. The content is plain text labelled image/jpeg, which the route
     * accepts.
     */
    private JsonNode upload(String token, String fileName, String content, int priority) throws Exception {
        MockMultipartFile file = new MockMultipartFile(
                "file", fileName, "image/jpeg", content.getBytes(StandardCharsets.UTF_8));
        return body(mockMvc.perform(bearer(multipart(HttpMethod.PUT, "/me/image")
                        .file(file).param("priority", String.valueOf(priority)), token))
                .andExpect(status().isOk())).get("data");
    }

    /**
     * Fetches a presigned URL: "status body". Its host, BUCKET.localhost, is not resolved by Java,
     * so the request goes to the S3 endpoint as a proxy, keeping the Host that the URL was signed
     * for.
     */
    private String fetch(String presignedUrl) throws Exception {
        URI endpoint = URI.create(s3Endpoint);
        HttpURLConnection connection = (HttpURLConnection) URI.create(presignedUrl).toURL().openConnection(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress(endpoint.getHost(), endpoint.getPort())));
        int status = connection.getResponseCode();
        // At 400 or above the input stream would throw, so the error stream is opened only to be
        // closed, and the answer is the status alone, such as "404 ". A null error stream is
        // allowed by try-with-resources.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return status + " " + (status < 400 ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : "");
        }
    }

    private String userId(String token) throws Exception {
        // Reads the caller's id from /me so that photo keys can be compared with it.
        return body(mockMvc.perform(bearer(get("/me"), token))).at("/data/id").asText();
    }

    @Test
    void profileFieldsAreSavedAndShownWithoutThePasswordHash() throws Exception {
        String token = register("Ana Lopez", newEmail(), "secret1");

        // Name and bio are sent as JSON bodies, while height, weight and location are sent as
        // query parameters.
        mockMvc.perform(bearer(patch("/me/name"), token).contentType(MediaType.APPLICATION_JSON)
                        .content(json(Map.of("name", "Ana Maria"))))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data.name").value("Ana Maria"));
        mockMvc.perform(bearer(patch("/me/bio"), token).contentType(MediaType.APPLICATION_JSON)
                        .content(json(Map.of("bio", "Loves hiking"))))
                .andExpect(status().isOk());
        mockMvc.perform(bearer(patch("/me/height").param("height", "170"), token)).andExpect(status().isOk());
        mockMvc.perform(bearer(patch("/me/weight").param("weight", "60"), token)).andExpect(status().isOk());
        mockMvc.perform(bearer(patch("/me/location").param("latitude", "40.4").param("longitude", "-3.7"), token))
                .andExpect(status().isOk());

        JsonNode me = body(mockMvc.perform(bearer(get("/me"), token)).andExpect(status().isOk())).get("data");
        assertThat(me.get("name").asText()).isEqualTo("Ana Maria");
        assertThat(me.get("bio").asText()).isEqualTo("Loves hiking");
        assertThat(me.get("height").asInt()).isEqualTo(170);
        assertThat(me.get("weight").asInt()).isEqualTo(60);
        assertThat(me.get("lastKnownLatitude").asDouble()).isEqualTo(40.4);
        assertThat(me.get("lastKnownLongitude").asDouble()).isEqualTo(-3.7);
        // The hash never appears because the entity's field is marked @JsonIgnore.
        assertThat(me.has("passwordHash")).isFalse();

        // A blank name fails UpdateNameRequest's constraint and answers 400 with its message.
        mockMvc.perform(bearer(patch("/me/name"), token).contentType(MediaType.APPLICATION_JSON)
                        .content(json(Map.of("name", ""))))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("Name cannot be blank"));
    }

    @Test
    void photosAreStoredListedWithWorkingUrlsAndDeleted() throws Exception {
        String token = register("Ana", newEmail(), "secret1");
        String userId = userId(token);

        // Two photos with the same file name are two objects.
        JsonNode first = upload(token, "photo.jpg", "first photo", 1);
        JsonNode second = upload(token, "photo.jpg", "second photo", 2);
        // Keys sit under a prefix of the owner's id and end in the uploaded file name.
        assertThat(first.get("s3Path").asText()).startsWith(userId + "/").endsWith("photo.jpg");
        // A presigned URL returns the stored bytes exactly, so "200 first photo" proves both the
        // key and the signature.
        assertThat(fetch(first.get("publicPath").asText())).isEqualTo("200 first photo");

        JsonNode images = body(mockMvc.perform(bearer(get("/me/images"), token)).andExpect(status().isOk())).get("data");
        assertThat(images).hasSize(2);
        for (JsonNode image : images) {
            // The order of the listing is not assumed; each entry is matched to its content by the
            // priority it was uploaded with.
            String expected = image.get("filePriority").asInt() == 1 ? "first photo" : "second photo";
            assertThat(fetch(image.get("publicPath").asText())).isEqualTo("200 " + expected);
        }

        mockMvc.perform(bearer(delete("/me/image").param("s3Path", first.get("s3Path").asText()), token))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data").value(true));
        mockMvc.perform(bearer(get("/me/images"), token))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].s3Path").value(second.get("s3Path").asText()));
        // The object is gone from storage, so its earlier URL now gets 404.
        assertThat(fetch(first.get("publicPath").asText())).startsWith("404");
        assertThat(fetch(second.get("publicPath").asText())).isEqualTo("200 second photo");
    }

    @Test
    void anotherUsersPhotoPathIsRefusedAndItsPhotoKept() throws Exception {
        String owner = register("Ana", newEmail(), "secret1");
        String other = register("Bob", newEmail(), "secret1");
        JsonNode photo = upload(owner, "mine.jpg", "owner photo", 1);

        // A path owned by another user is not an error: the call succeeds with false, and the
        // owner's listing and object stay.
        mockMvc.perform(bearer(delete("/me/image").param("s3Path", photo.get("s3Path").asText()), other))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data").value(false));

        mockMvc.perform(bearer(get("/me/images"), owner)).andExpect(jsonPath("$.data.length()").value(1));
        assertThat(fetch(photo.get("publicPath").asText())).isEqualTo("200 owner photo");
    }

    @Test
    void accountDeletionNeedsTheMailedCodeAndRemovesAccountAndPhotos() throws Exception {
        String email = newEmail();
        String token = register("Ana", email, "secret1");
        JsonNode photo = upload(token, "me.jpg", "my photo", 1);

        // Asks for the deletion code, which is mailed to the account's email.
        mockMvc.perform(bearer(delete("/me/otp"), token)).andExpect(status().isOk());
        int code = mailedCode(email);

        // Picks a surely wrong code the same way AuthFlowTest does; a wrong code is 401 and leaves
        // the account and photo untouched.
        mockMvc.perform(bearer(delete("/me").param("otp", String.valueOf(code == 999999 ? 100000 : code + 1)), token))
                .andExpect(status().isUnauthorized());
        mockMvc.perform(bearer(get("/me"), token)).andExpect(status().isOk());
        assertThat(fetch(photo.get("publicPath").asText())).isEqualTo("200 my photo");

        mockMvc.perform(bearer(delete("/me").param("otp", String.valueOf(code)), token))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data").value(true));

        // The token still verifies but its user is gone, so /me answers 404.
        mockMvc.perform(bearer(get("/me"), token)).andExpect(status().isNotFound());
        // The space after the id keeps template 12, for instance, from matching a line with 123;
        // that final email carries no code.
        assertThat(newestMail(email, "templateId=" + deletedTemplate + " ")).doesNotContain("otp=");
        // A deleted account fails login the same way an unknown email does: 404.
        postJson("/auth/login", Map.of("email", email, "password", "secret1")).andExpect(status().isNotFound());
        // Deleting the account also removed its photos from storage.
        assertThat(fetch(photo.get("publicPath").asText())).startsWith("404");
    }
}
