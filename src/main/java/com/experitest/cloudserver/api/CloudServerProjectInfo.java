package com.experitest.cloudserver.api;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * A project on the cloud server. Projects are equal when their ids are; the name is shown.
 */
@Getter
@EqualsAndHashCode(of = "id")
public class CloudServerProjectInfo {
	private final String id;
	private final String name;

	public CloudServerProjectInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
