/*
 * Returns each integer in [0, range) at most once, in random order, by redrawing until an unused
 * one comes up. Once all range values are out, nextUnique throws.
 */
package com.example.threelibrary.util;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class UniqueRandom {
    private Set<Integer> usedNumbers;
    private Random random;
    private int range;

    public UniqueRandom(int range) {
        this.usedNumbers = new HashSet<>();
        this.random = new Random();
        this.range = range;
    }

    public int nextUnique() {
        if (usedNumbers.size() == range) {
            throw new IllegalStateException("All possible unique integers have been generated.");
        }
        int n;
        // Redraws grow as numbers run out: with 1 of 100 left, each draw succeeds with chance
        // 1/100.
        do {
            n = random.nextInt(range);
        } while (usedNumbers.contains(n));
        usedNumbers.add(n);
        return n;
    }
}
