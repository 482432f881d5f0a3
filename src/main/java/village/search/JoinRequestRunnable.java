/*
 * Delayed last step of a successful join: posts event 10009 carrying the joined bean through the
 * callback's fragment.
 */
package village.search;

class JoinRequestRunnable implements Runnable {
    final JoinRequestCallback callback;

    JoinRequestRunnable(JoinRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.postEvent(10009, callback.bean);
    }
}
