package com.example.threelibrary.model;

/**
 * What a player hands back to its caller when it is done; the callers read nothing from it.
 */
public class CommenCallBackBean {
}
