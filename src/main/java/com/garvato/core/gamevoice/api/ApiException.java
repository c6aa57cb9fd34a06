/*
 * Unchecked exception type that declares no fields or constructors of its own.
 */
package com.garvato.core.gamevoice.api;

public class ApiException extends RuntimeException {
}
