package com.dratato.api;

import com.dratato.api.repositories.redis.UserExistsRepository;
import com.redis.om.spring.annotations.EnableRedisDocumentRepositories;

import io.swagger.v3.oas.annotations.enums.SecuritySchemeType;
import io.swagger.v3.oas.annotations.security.SecurityScheme;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * Starts the API. Beside the JPA repositories it enables redis-om's document repositories, and it
 * rebuilds the user filters from the database on every start.
 */
@SpringBootApplication
@EnableRedisDocumentRepositories
@SecurityScheme(
        name = "Bearer Authentication",
        type = SecuritySchemeType.HTTP,
        bearerFormat = "JWT",
        scheme = "bearer"
)
public class ApiApplication {

    public static void main(String[] args) {
        SpringApplication.run(ApiApplication.class, args);
    }

    /**
     * Runs once the context is up, on every start, so the user filters in Redis are rebuilt from
     * the database; the start test shows a known user answered 404 until this has run.
     */
    @Bean
    public CommandLineRunner warmUpUserFilters(UserExistsRepository userExistsRepository) {
        return args -> userExistsRepository.warmUpUsers();
    }
}
