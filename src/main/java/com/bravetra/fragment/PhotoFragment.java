package com.bravetra.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravetra.R;

import java.io.File;

/**
 * The photos of the folder, as a grid.
 */
public class PhotoFragment extends XsBaseFragment {
    // Thumbnails are decoded at about this width in pixels, or more.
    private static final int THUMB_WIDTH = 320;

    @Override
    protected int getLayoutId() {
        return R.layout.album_fragment_grid;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.album_item_grid;
    }

    @Override
    protected String[] getSuffixes() {
        return new String[]{".jpg", ".jpeg", ".png"};
    }

    @Override
    protected String getMimeType() {
        return "image/*";
    }

    /** Decodes the picture scaled down by a power of two; null when it cannot be decoded. */
    @Override
    protected Bitmap createThumbnail(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= THUMB_WIDTH) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
