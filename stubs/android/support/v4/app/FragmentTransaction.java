/*
 * Stand-in for the support library's android.support.v4.app.FragmentTransaction. It hands the work
 * on to a platform android.app.FragmentTransaction, giving it the hosts of the support fragments;
 * a support fragment gets its host the first time it goes into a transaction.
 */
package android.support.v4.app;

@SuppressWarnings("deprecation")
public class FragmentTransaction {
    private final android.app.FragmentTransaction mTransaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        mTransaction = transaction;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        mTransaction.add(containerViewId, fragment.host());
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mTransaction.add(containerViewId, fragment.host(), tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mTransaction.replace(containerViewId, fragment.host());
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mTransaction.remove(fragment.host());
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mTransaction.hide(fragment.host());
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mTransaction.show(fragment.host());
        return this;
    }

    public FragmentTransaction disallowAddToBackStack() {
        mTransaction.disallowAddToBackStack();
        return this;
    }

    public boolean isEmpty() {
        return mTransaction.isEmpty();
    }

    /**
     * Schedules the transaction; it runs on the main thread's next turn, or at once through the
     * manager's executePendingTransactions.
     */
    public int commit() {
        return mTransaction.commit();
    }
}
