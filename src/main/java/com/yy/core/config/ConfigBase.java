package com.yy.core.config;

/**
 * A configuration the config core registers and fetches from the server; each subtype holds the
 * fields of one configuration.
 */
public abstract class ConfigBase {
}
