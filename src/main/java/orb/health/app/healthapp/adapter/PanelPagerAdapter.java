/*
 * Supplies the two fixed fragment pages of a pager: position 0 builds a celebration list and any
 * other position builds a poll.
 */
package orb.health.app.healthapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import orb.health.app.healthapp.fragment.celebration.CelebrationList1_Fragment;
import orb.health.app.healthapp.fragment.dashboard.Poll1_Fragment;

public class PanelPagerAdapter extends FragmentPagerAdapter {

    public PanelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment fragment = null;
        if (pos == 0) {
            fragment = new CelebrationList1_Fragment();
        } else {
            fragment = new Poll1_Fragment();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2; // celebration list and poll
    }

}
