package com.bravetra.fragment;

import com.bravetra.R;

/**
 * The videos of the folder, as a grid (Setting.gridVideo).
 */
public class VideoGridFragment extends VideoFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.album_fragment_grid;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.album_item_grid;
    }
}
