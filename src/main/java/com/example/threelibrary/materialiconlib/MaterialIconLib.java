/*
 * Holds the IconName enum, whose only constant is ACCOUNT_CARD_DETAILS.
 */
package com.example.threelibrary.materialiconlib;

/**
 * Names of the material design icons that MaterialIconView shows.
 */
public class MaterialIconLib {

    public enum IconName {
        ACCOUNT_CARD_DETAILS
    }
}
