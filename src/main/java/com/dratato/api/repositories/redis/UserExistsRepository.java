/*
 * Keeps two Redis cuckoo filters in step with the user table through RedisBloom CF commands: one
 * holds user id strings and one holds emails. warmUpUsers deletes and re-reserves both keys, then
 * re-adds each id and email of users not marked deleted, read through UserRepository. The add,
 * delete and update methods change one user's entries at a time. Every command goes through
 * executeRaw.
 */
package com.dratato.api.repositories.redis;

import com.dratato.api.repositories.database.UserRepository;

import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Repository
@RequiredArgsConstructor
public class UserExistsRepository {

    private final StringRedisTemplate redisTemplate;
    private final UserRepository userRepository;

    private static final String EMAIL_FILTER = "cf_user_emails";
    private static final String ID_FILTER = "cf_user_ids";

    /**
     * Both lists are read inside one read-only transaction; until the loops finish, probes can
     * miss users not yet re-added, because the filters start empty.
     */
    @Transactional(readOnly = true)
    public void warmUpUsers() {
        resetBloomFilters();

        log.info("Rebuilding bloom filters from DB");

        userRepository.findAllIds().forEach(this::addUserId);
        userRepository.findAllEmails().forEach(this::addEmail);

        log.info("Bloom filters rebuilt successfully");
    }

    // ---------------- ADD ----------------
    public void addUserId(UUID userId) {
        executeRaw("CF.ADD", ID_FILTER, userId.toString());
    }

    public void addEmail(String email) {
        executeRaw("CF.ADD", EMAIL_FILTER, email);
    }

    // ---------------- USER ----------------
    public void addUser(UUID userId, String email) {
        executeRaw("CF.ADD", EMAIL_FILTER, email);
        executeRaw("CF.ADD", ID_FILTER, userId.toString());
    }

    public void deleteUser(UUID userId, String email) {
        executeRaw("CF.DEL", EMAIL_FILTER, email);
        executeRaw("CF.DEL", ID_FILTER, userId.toString());
    }

    /**
     * CF.DEL removes one stored copy if there is one and CF.ADD inserts another, so an entry
     * stored once stays stored once, and a missing entry is added.
     */
    public void updateUser(UUID userId, String email) {
        deleteUser(userId, email);
        addUser(userId, email);
    }

    // ---------------- EXISTS ----------------
    public boolean emailExists(String email) {
        // A cuckoo filter can answer true for a value never added, so true means possibly present,
        // while false means not present.
        return executeRaw("CF.EXISTS", EMAIL_FILTER, email);
    }

    public boolean userIdExists(UUID userId) {
        return executeRaw("CF.EXISTS", ID_FILTER, userId.toString());
    }

    // ---------------- RAW EXEC ----------------
    public boolean executeRaw(String command, String key, String value) {
        Long result = redisTemplate.execute(
                (RedisCallback<Long>) connection ->
                        (Long) connection.execute(
                                command,
                                key.getBytes(),
                                value.getBytes()
                        )
        );
        // The reply is cast to Long, so only integer-reply commands fit here; null or any value
        // other than 1, such as 0 from a CF.DEL miss or a CF.EXISTS miss, gives false.
        return result != null && result == 1L;
    }

    // ---------------- BLOOM MANAGEMENT ----------------
    private void reserve(String key, String label) {
        // Capacity is sent as the text 2000000; any exception from CF.RESERVE is caught and logged
        // at debug level, so warm-up goes on.
        redisTemplate.execute((RedisCallback<Void>) connection -> {
            try {
                connection.execute(
                        "CF.RESERVE",
                        key.getBytes(),
                        "2000000".getBytes() // capacity
                );
                log.debug("Bloom filter reserved for {}", label);
            } catch (Exception e) {
                // already exists → ignore
                log.debug("Bloom filter for {} already exists", label);
            }
            return null;
        });
    }

    /**
     * Deleting first matters because CF.RESERVE does not replace an existing key, and entries of
     * users since removed would otherwise survive the rebuild.
     */
    private void resetBloomFilters() {
        // Clear old filters before rebuilding
        redisTemplate.delete(EMAIL_FILTER);
        redisTemplate.delete(ID_FILTER);

        reserve(EMAIL_FILTER, "email");
        reserve(ID_FILTER, "userId");
    }
}
