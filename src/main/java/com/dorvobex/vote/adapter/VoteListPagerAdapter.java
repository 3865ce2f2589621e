/*
 * Supplies ViewPager pages from parallel arrays indexed by page position. Class names, tab titles
 * and API requests are required, and add-button, tag and loading arrays are optional. Each page is
 * instantiated by class name, and if it is a VoteListFragment it is configured from the entries at
 * its position.
 */
package com.dorvobex.vote.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.nordemex.tools.api.ApiRequest;

import com.dorvobex.vote.fragment.VoteListFragment;

public class VoteListPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private String[] classNames;
    private String[] tabNames;
    private ApiRequest[] apis;
    /**
     * Optional per-page settings. A null array leaves every page at the fragment's own default,
     * and a non-null one needs an entry for each page index.
     */
    private boolean[] showAdds;
    private String[] fragTags;
    private boolean[] showLoadings;

    public VoteListPagerAdapter(FragmentManager fm, Context context, String[] classNames, String[] tabNames, ApiRequest[] apis) {
        super(fm);

        this.context = context;
        this.classNames = classNames;
        this.tabNames = tabNames;
        this.apis = apis;
    }

    public void setShowAdds(boolean[] showAdds) {
        this.showAdds = showAdds;
    }

    public void setFragTags(String[] fragTags) {
        this.fragTags = fragTags;
    }

    public void setShowLoadings(boolean[] showLoadings) {
        this.showLoadings = showLoadings;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabNames[position];
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position whose fragment the fragment manager
        // does not already hold, so setter changes made after a page exists do not reach that
        // page.
        Fragment frag = Fragment.instantiate(context, classNames[position]);
        if (frag instanceof VoteListFragment) {
            ((VoteListFragment)frag).setApiSetting(apis[position]);

            if (showAdds != null) {
                ((VoteListFragment)frag).setShowAddButton(showAdds[position]);
            }

            if (fragTags != null) {
                ((VoteListFragment)frag).setListTag(fragTags[position]);
            }

            if (showLoadings != null) {
                ((VoteListFragment)frag).setShowLoading(showLoadings[position]);
            }
        }

        return frag;
    }

    @Override
    public int getCount() {
        // The page count comes from classNames alone; tabNames and apis need an entry for every
        // index below it.
        return classNames.length;
    }
}
