/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package com.example.threelibrary.util;

public abstract class AbstractHelper {
}
