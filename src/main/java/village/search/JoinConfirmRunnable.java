/*
 * Runs the delayed join by passing the listener's bean to its fragment's joinVillage.
 */
package village.search;

class JoinConfirmRunnable implements Runnable {
    final JoinConfirmListener listener;

    JoinConfirmRunnable(JoinConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.joinVillage(listener.bean);
    }
}
