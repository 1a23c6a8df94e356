/*
 * Declares an empty final class with no fields or methods.
 */
package com.norvinor.appdirectload;

public final class Placeholder {
}
