/*
 * Lets an object release its resources through one cleanup call.
 */
package com.zalsaza.encoder;

public interface Cleanable {
    void cleanup();
}
