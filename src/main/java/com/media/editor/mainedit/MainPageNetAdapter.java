/*
 * Single-page pager adapter whose only page is one MainTemplateRVNetFragment. The constructor
 * creates it and gives it the owning FragmentNewTemplate plus a callback that calls
 * loadTemplateTypes. instantiateItem swaps in a restored fragment when the pager returns one,
 * updateNetFragment forwards a mode to whichever fragment is held, and release drops the page
 * count to zero.
 */
package com.media.editor.mainedit;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import common.log.Logger2;

import com.media.editor.FragmentNewTemplate;

public class MainPageNetAdapter extends FragmentStatePagerAdapter {
    /**
     * Once release sets this, getCount reports no pages. release itself does not notify the pager,
     * so the change shows only after the next notifyDataSetChanged.
     */
    public boolean released = false;
    public Context context;
    public FragmentNewTemplate templateFragment;
    public MainTemplateRVNetFragment netFragment;

    public MainPageNetAdapter(Context context, FragmentNewTemplate templateFragment, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.templateFragment = templateFragment;
        netFragment = new MainTemplateRVNetFragment();
        netFragment.setTemplateData(this.templateFragment, new Runnable() {
            @Override
            public void run() {
                MainPageNetAdapter.this.templateFragment.loadTemplateTypes();
            }
        });
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Always empty; the single page has no title.
        return "";
    }

    @Override
    public int getCount() {
        if (released) {
            return 0;
        }
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        Logger2.d("dev02", "MainPageAdapter-getItem-index->"+position);
        // Returns the same instance on every call; with one page the position is always 0.
        return netFragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // After a restore the pager hands back the restored fragment, so hold that one instead.
        if (item instanceof MainTemplateRVNetFragment && item != netFragment) {
            netFragment = (MainTemplateRVNetFragment) item;
            // The restored fragment gets the same template data and reload callback the
            // constructor gave the first one.
            netFragment.setTemplateData(this.templateFragment, new Runnable() {
                @Override
                public void run() {
                    MainPageNetAdapter.this.templateFragment.loadTemplateTypes();
                }
            });
        }
        return item;
    }

    public void updateNetFragment(boolean perfectMode) {
        if (netFragment != null) {
            // Passes perfectMode to the held fragment's setVisible, and does nothing while no
            // fragment is held.
            netFragment.setVisible(perfectMode);
        }
    }

    public void release() {
        released = true;
    }
}
