/*
 * Defines the two shared string keys musicList and musicListPosition.
 */
package com.example.threelibrary.util;

public abstract class MusicKeys {
    public static String musicListKey = "musicList";
    public static String musicListPositionKey = "musicListPosition";
}
