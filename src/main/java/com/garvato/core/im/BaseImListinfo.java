package com.garvato.core.im;

import java.io.Serializable;

/**
 * Common base of the entries of the IM lists (friends, groups and folders), so one list and one
 * search index can hold both kinds.
 */
public class BaseImListinfo implements Serializable {

	public BaseImListinfo() {
	}
}
