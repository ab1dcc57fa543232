/*
 * Supplies a fragment that only inflates the empty_view layout.
 */
package orb.health.app.healthapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;

public class EmptyFragment extends BaseFragment {

    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.empty_view, container, false);
    }


}
