/*
 * Swaps whole fragments into one container view of a FragmentActivity through its support
 * FragmentManager, optionally recording each swap on the back stack.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class FragmentSwitcher {

    private static String tag = "FragmentTransactionHelper";
    private FragmentManager fragmentManager;
    private FragmentActivity activity;
    private int containerId;

    public FragmentSwitcher(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        // The manager is fetched once here and reused for every transaction.
        fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * Replace removes whatever fragment the container held. With addToBackStack, the unnamed
     * back-stack entry lets Back restore it.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        if (activity.getSupportFragmentManager() != null) {
            if (addToBackStack) {
                fragmentManager.beginTransaction()
                        .replace(containerId, fragment).addToBackStack(null).commit();
            } else {
                fragmentManager.beginTransaction()
                        .replace(containerId, fragment).commit();
            }
        }
    }

}
