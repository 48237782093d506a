package com.bravetra.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetra.R;
import com.bravetra.entity.Setting;
import com.bravetra.listener.EditListener;
import com.bravetra.utils.EditListenerUtils;
import com.bravetra.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A page of the album: the files of one kind in Setting.savePath, newest first, each with its
 * thumbnail and name. Follows the edit mode through EditListenerUtils (type 0); in edit mode a tap
 * selects or unselects a file, and the edit bar's select-all, share and delete act on the selection.
 */
public abstract class XsBaseFragment extends Fragment implements EditListener {
    private final List<File> files = new ArrayList<>();
    private final Set<File> selected = new HashSet<>();
    private boolean edit;
    private Adapter adapter;
    // Thumbnails by path, up to an eighth of the app's memory.
    private final LruCache<String, Bitmap> thumbnails =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /** Layout of the page: an AbsListView album_list and a TextView album_empty. */
    protected abstract int getLayoutId();

    /** Layout of one item (album_item): ImageView album_thumb, TextView album_name, CheckBox album_check. */
    protected abstract int getItemLayoutId();

    /** Lower-case file name endings of this page's kind, e.g. ".jpg". */
    protected abstract String[] getSuffixes();

    /** MIME type given to other apps when sharing, e.g. "image/*". */
    protected abstract String getMimeType();

    /** Thumbnail of the file, or null when none can be made. */
    protected abstract Bitmap createThumbnail(File file);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        AbsListView listView = (AbsListView) view.findViewById(R.id.album_list);
        listView.setEmptyView(view.findViewById(R.id.album_empty));
        loadFiles();
        adapter = new Adapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (edit) {
                    toggle(files.get(position));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // A long press starts edit mode for the whole screen and selects the pressed file.
                if (!edit) {
                    EditListenerUtils.setEdit(0, true);
                }
                selected.add(files.get(position));
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        EditListenerUtils.addListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EditListenerUtils.removeListener(this);
        adapter = null;
    }

    @Override
    public void onEdit(int type, boolean edit) {
        if (type == 0) {
            this.edit = edit;
            if (!edit) {
                selected.clear();
            }
            refresh();
        }
    }

    public void onSelectAll(boolean selectAll) {
        selected.clear();
        if (selectAll) {
            selected.addAll(files);
        }
        refresh();
    }

    /** Sends the selected files to another app; nothing is sent when none is selected. */
    public void onShare() {
        if (selected.isEmpty()) {
            return;
        }
        String authority = Setting.authority != null
                ? Setting.authority : getActivity().getPackageName() + ".album.fileprovider";
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : getSelectedFiles()) {
            uris.add(FileProvider.getUriForFile(getActivity(), authority, file));
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(getMimeType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getText(R.string.albumlibrary_share)));
    }

    /** Deletes the selected files from the folder and the list, then leaves edit mode. */
    public void onDelete() {
        if (selected.isEmpty()) {
            return;
        }
        for (File file : getSelectedFiles()) {
            if (file.delete() || !file.exists()) {
                files.remove(file);
                thumbnails.remove(file.getPath());
            } else {
                LogUtils.i("cannot delete " + file);
            }
        }
        selected.clear();
        EditListenerUtils.setEdit(0, false);
    }

    /** The selected files in list order. */
    private List<File> getSelectedFiles() {
        List<File> list = new ArrayList<>();
        for (File file : files) {
            if (selected.contains(file)) {
                list.add(file);
            }
        }
        return list;
    }

    private void toggle(File file) {
        if (!selected.remove(file)) {
            selected.add(file);
        }
        refresh();
    }

    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Reads this page's files from Setting.savePath; a missing folder gives an empty list. */
    private void loadFiles() {
        files.clear();
        selected.clear();
        File[] all = Setting.savePath == null ? null : new File(Setting.savePath).listFiles();
        if (all == null) {
            return;
        }
        for (File file : all) {
            if (file.isFile() && hasSuffix(file.getName())) {
                files.add(file);
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Newest first; files of the same time by name, descending.
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
            }
        });
    }

    private boolean hasSuffix(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String suffix : getSuffixes()) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public File getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
            }
            File file = files.get(position);
            Bitmap thumbnail = thumbnails.get(file.getPath());
            if (thumbnail == null) {
                thumbnail = createThumbnail(file);
                if (thumbnail != null) {
                    thumbnails.put(file.getPath(), thumbnail);
                }
            }
            ImageView thumb = (ImageView) convertView.findViewById(R.id.album_thumb);
            if (thumbnail != null) {
                thumb.setImageBitmap(thumbnail);
            } else {
                thumb.setImageResource(R.drawable.album_no_thumb);
            }
            ((TextView) convertView.findViewById(R.id.album_name)).setText(file.getName());
            CheckBox check = (CheckBox) convertView.findViewById(R.id.album_check);
            check.setVisibility(edit ? View.VISIBLE : View.GONE);
            boolean isSelected = selected.contains(file);
            check.setChecked(isSelected);
            convertView.setActivated(isSelected);
            return convertView;
        }
    }
}
