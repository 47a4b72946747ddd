/*
 * Empty result type handed to MelreDorListener.onPayResult; it has no fields.
 */
package com.melredor.sdk;

public class MLPayResult {
}
