/*
 * Carries the target screen and its extras, both as text; the class has only getters, so both
 * fields are null unless the object was filled from data, and callers must check before use.
 */
package com.example.threelibrary.model;

import java.util.Map;

/**
 * A screen to open: the activity class name and the extras to hand it (keys ending in
 * "_int" are ints).
 */
public class UmengMsg {
    private String activity;
    private Map<String, String> bundle;

    public String getActivity() {
        return activity;
    }

    public Map<String, String> getBundle() {
        return bundle;
    }
}
