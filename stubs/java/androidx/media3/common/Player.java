// Stand-in for androidx.media3's Player: only the Listener interface, whose callbacks are all optional.
package androidx.media3.common;

public interface Player {
    /**
     * No callbacks are declared, so listener methods override nothing here, unlike media3's
     * default methods.
     */
    interface Listener {
    }
}
