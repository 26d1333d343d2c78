/*
 * Implements registration, login and password reset using the user table, an OTP service, an email
 * sender, a JWT provider and the Redis user-existence filters. Every lookup here uses
 * findByEmailAndIsDeleted(email, false), so a soft-deleted account counts as absent. Registration
 * and reset call verifyOTP before anything is written. Registration and login return the user with
 * a fresh access token, and both also update the existence filters.
 */
package com.dratato.api.services.implementations;

import com.dratato.api.exceptions.InvalidCredentialsException;
import com.dratato.api.exceptions.UserAlreadyExists;
import com.dratato.api.exceptions.UserNotFoundException;
import com.dratato.api.models.entities.User;
import com.dratato.api.models.requests.LoginRequest;
import com.dratato.api.models.requests.OtpRequest;
import com.dratato.api.models.requests.RegisterRequest;
import com.dratato.api.models.requests.ResetPasswordRequest;
import com.dratato.api.models.responses.BaseUserAuthResponse;
import com.dratato.api.models.responses.GlobalResponseEntity;
import com.dratato.api.repositories.database.UserRepository;
import com.dratato.api.repositories.redis.UserExistsRepository;
import com.dratato.api.security.JwtTokenProvider;
import com.dratato.api.services.AuthService;
import com.dratato.api.vendors.BrevoEmailService;
import com.dratato.api.vendors.OtpService;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class AuthServiceImpl implements AuthService {

    private final BrevoEmailService emailService;
    private final OtpService otpService;
    private final UserRepository userRepository;
    private final PasswordEncoder passwordEncoder;

    private final JwtTokenProvider jwtTokenProvider;
    private final UserExistsRepository userExistsRepository;

    @Override
    public GlobalResponseEntity<Boolean> sendRegisterOtp(OtpRequest request) {

        // Any account with this email that is not marked deleted blocks registration before an
        // email is sent; a soft-deleted one does not.
        Optional<User> userOpt = userRepository.findByEmailAndIsDeleted(request.getEmail(), false);

        if (userOpt.isPresent()) {
            throw new UserAlreadyExists();
        }

        return emailService.sendVerificationEmail(request.getEmail(), request.getName());
    }

    @Override
    public GlobalResponseEntity<BaseUserAuthResponse> registerUser(RegisterRequest request) {

        // The OTP check runs before the duplicate check and before any write, and no result from
        // it is read here.
        otpService.verifyOTP(request.getEmail(), request.getOtp());

        // This check is repeated because an account with the email may have been created after the
        // OTP was sent.
        Optional<User> userOpt = userRepository.findByEmailAndIsDeleted(request.getEmail(), false);

        if (userOpt.isPresent()) {
            throw new UserAlreadyExists();
        }

        String hashedPassword = passwordEncoder.encode(request.getPassword());

        User user = User.builder()
                .name(request.getName())
                .email(request.getEmail())
                .passwordHash(hashedPassword)
                .build();

        // The id is read only after save, from the returned instance, because the builder sets
        // none; both the token and the filter entries use it.
        user = userRepository.save(user);

        String accessToken = jwtTokenProvider.generateToken(user.getId());

        BaseUserAuthResponse baseUserAuthResponse = BaseUserAuthResponse.fromUserAccess(user, accessToken);

        // The filter entries are added only after the row is saved, so a save that throws leaves
        // the filters unchanged.
        userExistsRepository.addUser(user.getId(), user.getEmail());

        // The greeting uses the text before the first space: for example, the name "Ana Maria"
        // gives "Welcome to DrataTo, Ana!", and a name that starts with a space gives an empty
        // first word.
        return GlobalResponseEntity.successWithData(
                baseUserAuthResponse,
                "Welcome to DrataTo, " + user.getName().split(" ")[0] + "!"
        );
    }

    @Override
    public GlobalResponseEntity<BaseUserAuthResponse> loginUser(LoginRequest request) {
        Optional<User> userOpt = userRepository.findByEmailAndIsDeleted(request.getEmail(), false);

        // An unknown email and a soft-deleted account both end here, before any password check.
        if (userOpt.isEmpty()) {
            throw new UserNotFoundException("User not found with email: " + request.getEmail());
        }
        User user = userOpt.get();

        boolean isPasswordMatch = passwordEncoder.matches(request.getPassword(), user.getPasswordHash());
        if (!isPasswordMatch) {
            throw new InvalidCredentialsException();
        }

        String accessToken = jwtTokenProvider.generateToken(user.getId());

        BaseUserAuthResponse baseUserAuthResponse = BaseUserAuthResponse.fromUserAccess(user, accessToken);

        // Each login re-syncs both filter entries by deleting and then re-adding them, so a
        // missing entry is restored and an existing single entry stays single.
        userExistsRepository.updateUser(user.getId(), user.getEmail());

        return GlobalResponseEntity.successWithData(
                baseUserAuthResponse,
                "Welcome back, " + user.getName().split(" ")[0] + "!"
        );
    }

    @Override
    public GlobalResponseEntity<Boolean> sendPasswordResetOtp(OtpRequest request) {
        Optional<User> userOpt = userRepository.findByEmailAndIsDeleted(request.getEmail(), false);
        if (userOpt.isEmpty()) {
            throw new UserNotFoundException("User not found with email: " + request.getEmail());
        }
        // The name is taken from the stored user, not from the request.
        return emailService.sendPasswordResetEmail(request.getEmail(), userOpt.get().getName());
    }

    @Override
    public GlobalResponseEntity<Boolean> resetPassword(ResetPasswordRequest request) {
        // The OTP check runs before the account lookup and the password write.
        otpService.verifyOTP(request.getEmail(), request.getOtp());

        Optional<User> userOpt = userRepository.findByEmailAndIsDeleted(request.getEmail(), false);
        if (userOpt.isEmpty()) {
            throw new UserNotFoundException("User not found with email: " + request.getEmail());
        }
        User user = userOpt.get();
        String hashedPassword = passwordEncoder.encode(request.getPassword());
        user.setPasswordHash(hashedPassword);
        // Only the hash changes, so the filter entries are left alone; no token is issued, and the
        // message asks the user to log in.
        userRepository.save(user);
        return GlobalResponseEntity.successWithData(
                true,
                "Password reset successful for " + user.getEmail() + ". Please login to continue."
        );
    }
}
