/*
 * Builds a RediSearch query from a viewer's preferences, position and swipe history and returns up
 * to 500 matching UserRedisDoc records. Each filter clause is appended with a trailing space, and
 * spaces between clauses combine them as AND. If searching the default index throws, the same
 * query is run against an index named after the class's fully qualified name. Each hit's "$" field
 * is parsed as JSON with Gson, and hits that fail to parse are logged and left out.
 */
package com.dratato.api.utils;

import com.google.gson.Gson;
import com.redis.om.spring.ops.RedisModulesOperations;
import com.redis.om.spring.ops.search.SearchOperations;
import com.dratato.api.models.entities.UserPreference;
import com.dratato.api.models.redis.UserRedisDoc;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

import redis.clients.jedis.search.Query;
import redis.clients.jedis.search.SearchResult;

@Slf4j
@Service
@RequiredArgsConstructor
public class DiscoveryEngineService {
    private final RedisModulesOperations<String> modulesOperations;
    private final Gson gson = new Gson();

    public List<UserRedisDoc> getCandidates(String viewerId, UserPreference viewerPrefs, double currentLat, double currentLon, Set<String> swipedUserIds) {
        String indexName = "user_discoveryIdx"; // Default generated index name
        SearchOperations<String> searchOps = modulesOperations.opsForSearch(indexName);

        // Besides gender, the query always filters on an inclusive age range and on a radius in km
        // around the given longitude and latitude.
        StringBuilder queryStr = new StringBuilder();

        // 1. Gender matching targets
        if (viewerPrefs.getInterestedIn() != null && !viewerPrefs.getInterestedIn().isEmpty()) {
            // For example, two preferred genders A and B produce "@gender:{A|B}", which matches
            // either one; a null or empty set adds no gender clause.
            String interestedInStr = viewerPrefs.getInterestedIn().stream()
                    .map(Enum::name)
                    .collect(Collectors.joining("|"));
            queryStr.append(String.format("@gender:{%s} ", interestedInStr));
        }

        // 2. Age boundaries
        queryStr.append(String.format("@age:[%d %d] ", viewerPrefs.getMinAge(), viewerPrefs.getMaxAge()));

        // 3. Geospatial radius lookup
        queryStr.append(String.format("@location:[%f %f %d km] ", currentLon, currentLat, viewerPrefs.getMaxDistance()));

        // 4. Filter out the viewer themselves and already swiped cards using a negated TAG filter
        List<String> excludeIds = new ArrayList<>();
        // Hyphens are removed so the ids match the stored searchId; the viewer is always added, so
        // the negated tag list is never empty.
        excludeIds.add(viewerId.replace("-", ""));
        if (swipedUserIds != null && !swipedUserIds.isEmpty()) {
            excludeIds.addAll(swipedUserIds.stream().map(id -> id.replace("-", "")).toList());
        }
        String exclusions = String.join("|", excludeIds);
        queryStr.append(String.format("-@searchId:{%s} ", exclusions));

        // Results start at offset 0 and are capped at 500; any further matches are not returned.
        Query query = new Query(queryStr.toString().trim()).limit(0, 500);

        SearchResult searchResult;
        try {
            searchResult = searchOps.search(query);
        } catch (Exception e) {
            // Any exception triggers this retry, not only a missing index, and an exception from
            // the retry is not caught here.
            log.warn("Standard index not found, falling back to FQCN index mapping.");
            String fallbackIndex = UserRedisDoc.class.getName() + "Idx";
            searchResult = modulesOperations.opsForSearch(fallbackIndex).search(query);
        }

        return searchResult.getDocuments().stream()
                .map(doc -> {
                    try {
                        // This expects documents stored as JSON, whose whole body comes back under
                        // the root path "$".
                        String json = (String) doc.get("$");
                        return gson.fromJson(json, UserRedisDoc.class);
                    } catch (Exception e) {
                        log.error("Error deserializing discovery document: {}", e.getMessage());
                        // Returning null lets the filter below drop this document without stopping
                        // the rest.
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
}
