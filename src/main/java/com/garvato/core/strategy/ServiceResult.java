/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.garvato.core.strategy;

public class ServiceResult {

}
