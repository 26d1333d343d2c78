package com.dratato.api.repositories.redis;

import com.redis.om.spring.repository.RedisDocumentRepository;
import com.dratato.api.models.redis.UserRedisDoc;

import org.springframework.stereotype.Repository;

/**
 * Repository to store user discovery data in Redis.
 */
@Repository
public interface UserDiscoveryRedisRepository extends RedisDocumentRepository<UserRedisDoc, String> {
}
