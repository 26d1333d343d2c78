package com.dratato.api.vendors;

import com.dratato.api.exceptions.InvalidCredentialsException;

import java.security.SecureRandom;
import java.time.Duration;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@AllArgsConstructor
public class OtpService {
    private final RedisTemplate<String, String> redisTemplate;

    /**
     * One key per email, for example "OTP:" followed by the address. Each new code overwrites the
     * previous one and restarts its lifetime.
     */
    private static final String REDIS_OTP_PREFIX = "OTP:";

    /**
     * Generates a cryptographically secure OTP and stores it in Redis with a specific duration.
     *
     * @param email The email address to associate this OTP with.
     * @param durationInMinutes The duration (in minutes) this OTP is valid.
     * @return A 6-digit OTP string.
     */

    public String getOTP(String email, long durationInMinutes) {
        // 1. Generate a secure 6-digit OTP
        SecureRandom secureRandom = new SecureRandom();
        // The upper bound is exclusive, so codes run from 100000 to 999998 and always have six
        // digits.
        int otp = secureRandom.nextInt(100000, 999999);

        // 2. Store in Redis with the specified Time-To-Live (TTL)
        String redisKey = REDIS_OTP_PREFIX + email;
        redisTemplate.opsForValue().set(redisKey, String.valueOf(otp), Duration.ofMinutes(durationInMinutes));
        return String.valueOf(otp);
    }

    /**
     * Verifies the provided OTP against the stored OTP in Redis.
     *
     * @param email The email address associated with the OTP.
     * @param providedOtp The OTP provided by the user.
     * @throws InvalidCredentialsException if OTP is invalid or expired.
     */
    public void verifyOTP(String email, int providedOtp) {
        String redisKey = REDIS_OTP_PREFIX + email;
        
        // 1. Get the stored OTP from Redis
        String storedOtpStr = redisTemplate.opsForValue().get(redisKey);
        
        // 2. Check if OTP exists (handles both never-generated and expired cases)
        if (storedOtpStr == null) {
            // Redis drops the key once the time-to-live passes, so expired and never-issued codes
            // both arrive here as null.
            throw new InvalidCredentialsException("OTP has expired or was never requested.");
        }
        
        // 3. Compare OTPs
        int storedOtp = Integer.parseInt(storedOtpStr);
        // A wrong guess leaves the stored code in place, so it stays usable until it expires. A
        // null Integer from a caller fails on unboxing before this point.
        if (storedOtp != providedOtp) {
            throw new InvalidCredentialsException("Invalid OTP provided.");
        }
        
        // 4. OTP is valid - delete it to prevent reuse
        redisTemplate.delete(redisKey);
    }
}
