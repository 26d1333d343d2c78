/*
 * Exercises the preferences endpoints through MockMvc: the label catalogue and age bounds from
 * getAll, saving one category per update call, reading the result back from me, and refusing bad
 * input. Each test registers its own user under a new email, so no test sees preferences saved by
 * another. A category is named in the query parameter and its values travel as a JSON array body,
 * so building a full profile takes one update per category.
 */
package com.dratato.api;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

class PreferencesTest extends ApiTestSupport {

    /**
     * Sends every value as a list, numeric bounds too, so one helper covers label categories and
     * single-number settings alike.
     */
    private ResultActions update(String token, String category, List<?> values) throws Exception {
        return mockMvc.perform(bearer(post("/preferences/update").param("category", category), token)
                .contentType(MediaType.APPLICATION_JSON).content(json(values)));
    }

    @Test
    void getAllListsEveryCategorysLabelsAndTheBounds() throws Exception {
        String token = register("Ana", newEmail(), "secret1");

        // The bounds asserted here, 18 and 99, are the same limits the refusal test probes from
        // outside with 17 and 100.
        mockMvc.perform(bearer(get("/preferences/getAll"), token))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data.smoking", containsInAnyOrder("Yes", "No", "Sometimes")))
                .andExpect(jsonPath("$.data.travelMood", hasItems("Party & Fun", "Foodie")))
                .andExpect(jsonPath("$.data.minAge").value(18))
                .andExpect(jsonPath("$.data.maxAge").value(99));
    }

    @Test
    void categoriesAreSavedOneAtATimeAndUnsetOnesReadAsNull() throws Exception {
        String token = register("Ana", newEmail(), "secret1");
        // Before any update the user has no preferences at all, so me answers 404 with a message
        // rather than an object of nulls.
        mockMvc.perform(bearer(get("/preferences/me"), token))
                .andExpect(status().isNotFound())
                .andExpect(jsonPath("$.message").value("Preferences not found. Please set your preferences first."));

        // A successful save answers with data true, not with the saved preferences.
        update(token, "smoking", List.of("No")).andExpect(status().isOk()).andExpect(jsonPath("$.data").value(true));
        // Saving only smoking creates the record, and every other category, including the numeric
        // minAge, reads back as null rather than as an empty list or zero.
        mockMvc.perform(bearer(get("/preferences/me"), token))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data.smoking", containsInAnyOrder("No")))
                .andExpect(jsonPath("$.data.drinking").value(nullValue()))
                .andExpect(jsonPath("$.data.travelMood").value(nullValue()))
                .andExpect(jsonPath("$.data.minAge").value(nullValue()));

        // Labels are matched ignoring case: "foodie" is stored and read back in the catalogue's
        // spelling "Foodie".
        update(token, "travelMood", List.of("Party & Fun", "foodie")).andExpect(status().isOk());
        update(token, "interestedIn", List.of("female")).andExpect(status().isOk());
        // A one-element list sets a numeric bound, and me returns it as the plain number 25, not
        // as a list.
        update(token, "minAge", List.of(25)).andExpect(status().isOk());
        update(token, "maxDistance", List.of(100000)).andExpect(status().isOk());
        // A second save of a category replaces its earlier values: "No" is gone afterwards, and
        // "sometimes" comes back as "Sometimes".
        update(token, "smoking", List.of("sometimes")).andExpect(status().isOk());

        // bagFrequency was never sent, so it still reads as null after the other categories were
        // saved.
        mockMvc.perform(bearer(get("/preferences/me"), token))
                .andExpect(jsonPath("$.data.smoking", containsInAnyOrder("Sometimes")))
                .andExpect(jsonPath("$.data.travelMood", containsInAnyOrder("Party & Fun", "Foodie")))
                .andExpect(jsonPath("$.data.interestedIn", containsInAnyOrder("Female")))
                .andExpect(jsonPath("$.data.minAge").value(25))
                .andExpect(jsonPath("$.data.maxDistance").value(100000))
                .andExpect(jsonPath("$.data.bagFrequency").value(nullValue()));
    }

    @Test
    void unknownCategoriesLabelsAndOutOfRangeBoundsAreRefusedAndNothingIsSaved() throws Exception {
        String token = register("Ana", newEmail(), "secret1");

        update(token, "colour", List.of("Red"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("Invalid category: colour"));
        update(token, "smoking", List.of("Sometimes maybe"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("Invalid Smoking value. Allowed values are: [Yes, No, Sometimes]"));
        // 17 is one below the minimum age of 18 that getAll reports.
        update(token, "minAge", List.of(17))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("Invalid min age."));
        // 100 is one above the maximum age of 99, while a distance of 9 is refused even though
        // 100000 was accepted in the test above.
        update(token, "maxAge", List.of(100)).andExpect(status().isBadRequest());
        update(token, "maxDistance", List.of(9)).andExpect(status().isBadRequest());
        // A value that is not a number is refused with 400 as well.
        update(token, "maxAge", List.of("old")).andExpect(status().isBadRequest());

        // Every update above was refused, so the user still has no preferences record and me
        // answers 404 as before the first save.
        mockMvc.perform(bearer(get("/preferences/me"), token)).andExpect(status().isNotFound());
    }
}
