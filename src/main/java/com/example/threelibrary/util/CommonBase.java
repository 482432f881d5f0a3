/*
 * Subclasses BaseComponent without adding any fields or methods.
 */
package com.example.threelibrary.util;

import base.BaseComponent;

public class CommonBase extends BaseComponent {
}
