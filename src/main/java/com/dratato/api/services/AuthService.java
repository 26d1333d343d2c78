/*
 * Declares the authentication operations: sending a registration OTP, registering, logging in,
 * sending a password-reset OTP and resetting the password. Registration and login return a
 * BaseUserAuthResponse, and the other three return a Boolean, all wrapped in GlobalResponseEntity.
 */
package com.dratato.api.services;

import com.dratato.api.models.requests.LoginRequest;
import com.dratato.api.models.requests.OtpRequest;
import com.dratato.api.models.requests.RegisterRequest;
import com.dratato.api.models.requests.ResetPasswordRequest;
import com.dratato.api.models.responses.BaseUserAuthResponse;
import com.dratato.api.models.responses.GlobalResponseEntity;

import jakarta.validation.Valid;

public interface AuthService {

    GlobalResponseEntity<Boolean> sendRegisterOtp(OtpRequest request);

    GlobalResponseEntity<BaseUserAuthResponse> registerUser(@Valid RegisterRequest request);

    GlobalResponseEntity<BaseUserAuthResponse> loginUser(@Valid LoginRequest request);

    GlobalResponseEntity<Boolean> sendPasswordResetOtp(@Valid OtpRequest request);

    GlobalResponseEntity<Boolean> resetPassword(@Valid ResetPasswordRequest request);
}
