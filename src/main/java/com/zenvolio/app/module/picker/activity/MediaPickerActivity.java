/*
 * Base screen for picking stored media files. Subclasses supply the media store table, the public
 * folders, the file endings, the most picks allowed and what to do with the picked paths. onCreate
 * wires the list, the item clicks and the confirm button, then runs findFiles on a background task
 * and fills files in onPostExecute on the main thread. Clicks go through toggle, which edits
 * chosen and refreshes both the checkboxes and the confirm label. The adapter reads files and
 * chosen directly, and both are changed only on the main thread, each change followed by
 * notifyDataSetChanged.
 */
package com.zenvolio.app.module.picker.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lists the media files on the device storage (the media store and the public DCIM / Pictures /
 * Movies folders), newest first, and lets the user tick up to {@link #getMax()} of them;
 * 确定 returns them through {@link #finishWith(List)}.
 */
public abstract class MediaPickerActivity extends AppBarActivity {
    /**
     * Filled once by the background scan, newest first. Its order is the list order, so a clicked
     * position indexes it directly.
     */
    protected final List<File> files = new ArrayList<>();
    /**
     * Absolute paths of the ticked files, in the order they were ticked. It is handed itself, not
     * a copy, to finishWith, so the first entry is the first pick.
     */
    protected final List<String> chosen = new ArrayList<>();
    private ListView listView;
    private TextView emptyTv;
    private TextView confirmTv;
    private MediaAdapter adapter;

    /** The media store table to read. */
    protected abstract Uri getContentUri();

    /** The public folders to look through. */
    protected abstract String[] getFolders();

    /** The file endings that count, lower case with the dot. */
    protected abstract String[] getExtensions();

    /**
     * Read on each toggle and each label refresh. A value of 1 makes toggle replace the current
     * pick instead of refusing a new one.
     */
    protected abstract int getMax();

    /**
     * Called only from the confirm button, and only when chosen is not empty.
     */
    protected abstract void finishWith(List<String> paths);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker);
        listView = (ListView) findViewById(R.id.mediaPickerList);
        emptyTv = (TextView) findViewById(R.id.mediaPickerEmpty);
        confirmTv = (TextView) findViewById(R.id.mediaPickerConfirm);
        adapter = new MediaAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(files.get(position).getAbsolutePath());
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!chosen.isEmpty()) {
                    finishWith(chosen);
                }
            }
        });
        // Shows 确定(0/max) and disables the button before any file is ticked.
        updateConfirm();
        // The scan queries the media store and walks folders recursively, so it runs off the main
        // thread. The list stays empty until onPostExecute swaps in the result.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<File>>() {
            @Override
            protected List<File> doInBackground(Object... params) {
                return findFiles();
            }

            @Override
            protected void onPostExecute(List<File> result) {
                files.clear();
                files.addAll(result);
                adapter.notifyDataSetChanged();
                // The empty note's visibility is set only once the scan has finished.
                emptyTv.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Clicking a ticked path unticks it. Otherwise the path is ticked, with two exceptions: when
     * the limit is 1 the new path replaces the old one, and when a larger limit is already reached
     * a toast is shown and nothing changes. Example with max 3 and two files ticked: a third click
     * adds its file, and a click on a fourth file gets the toast.
     */
    private void toggle(String path) {
        if (chosen.contains(path)) {
            chosen.remove(path);
        } else if (getMax() == 1) {
            chosen.clear();
            chosen.add(path);
        } else if (chosen.size() >= getMax()) {
            BaseUtils.showToast(this, "最多选择" + getMax() + "个");
            // Returns before the refresh, since nothing changed.
            return;
        } else {
            chosen.add(path);
        }
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        confirmTv.setText("确定(" + chosen.size() + "/" + getMax() + ")");
        // Disabled while nothing is ticked, matching the empty check in the click listener.
        confirmTv.setEnabled(!chosen.isEmpty());
    }

    /** The media store's files first, then those only found in the folders; newest first. */
    private List<File> findFiles() {
        // The set keeps a file found both in the media store and in a folder only once, in its
        // media store place. The sort below is stable, so files with equal modification times keep
        // this insertion order.
        Set<String> paths = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(getContentUri(), new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            // A null cursor skips the loop, and rows without a DATA path are left out.
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    paths.add(cursor.getString(0));
                }
            }
        } catch (RuntimeException e) {
            // No media store (or no permission): the folders below still count.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Folder files are added after the media store ones, and paths already in the set are not
        // added again.
        for (String folder : getFolders()) {
            collect(Environment.getExternalStoragePublicDirectory(folder), paths);
        }
        List<File> result = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            // Media store rows are checked here for existence and file ending, since the table may
            // list paths that are gone or of other types. Folder files already passed the ending
            // check in collect.
            if (file.isFile() && hasExtension(file)) {
                result.add(file);
            }
        }
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped so the larger lastModified sorts first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return result;
    }

    /**
     * Walks dir recursively and adds the absolute path of every file with a wanted ending. A null
     * dir, or one whose listFiles returns null, is skipped.
     */
    private void collect(File dir, Set<String> paths) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, paths);
            } else if (hasExtension(child)) {
                paths.add(child.getAbsolutePath());
            }
        }
    }

    private boolean hasExtension(File file) {
        // Lower-cased with Locale.US so that, for example, IMG.JPG matches ".jpg" whatever the
        // device locale is.
        String name = file.getName().toLowerCase(Locale.US);
        for (String extension : getExtensions()) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since the rows have no stable ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set on each call to overwrite the
            // previous file's thumbnail, name and tick.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_media_picker, parent, false);
            }
            File file = files.get(position);
            ImageView thumb = (ImageView) convertView.findViewById(R.id.mediaPickerThumb);
            Glide.with(MediaPickerActivity.this).load(file).into(thumb);
            ((TextView) convertView.findViewById(R.id.mediaPickerName)).setText(file.getName());
            ((CheckBox) convertView.findViewById(R.id.mediaPickerCheck)).setChecked(chosen.contains(file.getAbsolutePath()));
            return convertView;
        }
    }
}
