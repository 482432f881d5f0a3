/*
 * Makes the given window resize when the soft keyboard opens, so its content stays above the
 * keyboard.
 */
package ui;

import android.view.Window;
import android.view.WindowManager;

/**
 * Window settings of the search screen: the keyboard resizes the window instead of covering it.
 */
public class WindowUtil {
    public static void setup(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
