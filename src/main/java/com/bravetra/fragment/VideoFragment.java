package com.bravetra.fragment;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.bravetra.R;

import java.io.File;

/**
 * The videos of the folder, as a list.
 */
public class VideoFragment extends XsBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.album_fragment_list;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.album_item_list;
    }

    /** The usual video types and the app's own recordings (.avi). */
    @Override
    protected String[] getSuffixes() {
        return new String[]{".mp4", ".avi", ".3gp", ".mov"};
    }

    @Override
    protected String getMimeType() {
        return "video/*";
    }

    /** A frame of the video; null when the platform cannot read it (then only the name shows). */
    @Override
    protected Bitmap createThumbnail(File file) {
        return ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
