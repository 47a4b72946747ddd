/*
 * Empty result type handed to MelreDorListener.onInitResult; it has no fields.
 */
package com.melredor.sdk;

public class MLInitResult {
}
