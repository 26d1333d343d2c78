/*
 * JPA entity mapped to the user_images table, one row per stored picture tied to a user id. Lombok
 * supplies accessors, equality, a builder and both constructors, while Hibernate generates the
 * UUID id and refreshes updateTime on each write.
 */
package com.dratato.api.models.entities;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.time.Instant;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.UpdateTimestamp;

@Data
@Builder
@Entity
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "user_images")
public class UserImage {

	@Id
	@GeneratedValue(strategy = GenerationType.UUID)
	@Column(updatable = false, nullable = false)
	private UUID id;

	/**
	 * A user holds several images, ordered by filePriority.
	 */
	@Column(name = "user_id", nullable = false)
	private UUID userId;

	@Column(name = "file_priority", nullable = false)
	private Integer filePriority;

	@Column(name = "s3_path", nullable = false)
	private String s3Path;

	/**
	 * This field is not persisted, so a loaded entity carries it as null until code fills it in.
	 */
	@Transient
	private String publicPath;

	@UpdateTimestamp
	@Column(nullable = false)
	private Instant updateTime;
}
