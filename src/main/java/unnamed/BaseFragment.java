/*
 * Base for fragments that inflate a subclass-chosen layout and hand its root view to the subclass
 * for setup. The host activity is cached on attach, before onCreateView, so initViews and later
 * callbacks can use the activity field.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state is restored before inflating, so initViews already sees restored fields.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        initViews(rootView);
        return rootView;
    }

    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    protected abstract @LayoutRes
    int getLayoutResId();

    protected abstract void initViews(View rootView);
}
