// Stand-in for PullToRefresh's extras (not served on Maven Central): PullToRefreshListFragment, a ListFragment whose list is a PullToRefreshListView.
package com.handmark.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshListFragment extends ListFragment {

    private PullToRefreshListView pullToRefreshListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        // put the pull-to-refresh list where ListFragment's own list was; its inner list has id android.R.id.list
        View list = layout.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup) list.getParent();
        int index = parent.indexOfChild(list);
        parent.removeViewAt(index);
        pullToRefreshListView = new PullToRefreshListView(getActivity());
        parent.addView(pullToRefreshListView, index, list.getLayoutParams());
        return layout;
    }

    /** The PullToRefreshListView holding the list. */
    public PullToRefreshListView getPullToRefreshListView() {
        return pullToRefreshListView;
    }
}
