/*
 * Binds the S3 endpoint, bucket and access key pair at startup into a bean with Lombok getters; no
 * placeholder has a default, so every property must be set.
 */
package com.dratato.api.constants;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * S3 storage settings, filled from application.properties.
 */
@Getter
@Component
public class S3Constants {

    @Value("${s3.endpoint}")
    private String endpoint;

    @Value("${s3.bucket-name}")
    private String bucketName;

    @Value("${s3.access-key}")
    private String accessKey;

    @Value("${s3.secret-key}")
    private String secretKey;
}
