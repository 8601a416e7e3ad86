/*
 * Builds its list UI in code, loads image paths from MediaStore once the read permission is held,
 * and passes a one-item or an empty list to ISNav's callback before finishing. The permission is
 * checked on entry and requested if missing, and loadImages runs from whichever path sees it
 * granted. The delivered flag keeps the callback to a single call even when a tap and back both
 * arrive. Rows are drawn by ISNav's ImageLoader, which the scroll listener pauses during a fling.
 */
package com.welrilio.library.imgsel.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrilio.library.imgsel.ISNav;
import com.welrilio.library.imgsel.common.ImageLoader;
import com.welrilio.library.imgsel.config.ISListConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's images (MediaStore, newest first); the first tap returns that image.
 * Back returns nothing chosen.
 */
public class ISListActivity extends Activity {
    /**
     * The extra key that ISNav.toListActivity writes under.
     */
    public static final String INTENT_CONFIG = "config";
    private static final int REQUEST_READ = 1;

    private ListView listView;
    /**
     * Filled once by loadImages. The adapter and the tap handler both index it by position.
     */
    private final ArrayList<String> images = new ArrayList<>();
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ISListConfig config = (ISListConfig) getIntent().getSerializableExtra(INTENT_CONFIG);
        // The config extra must be present. setStatusBarColor needs API 21.
        getWindow().setStatusBarColor(config.statusBarColor);
        LinearLayout root = new LinearLayout(this);
        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> result = new ArrayList<>();
            // The position indexes images directly, because the list has no header rows.
            result.add(images.get(position));
            deliver(result);
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ImageLoader loader = ISNav.getInstance().getImageLoader();
                // Only a fling pauses loading. Idle and touch scrolling both resume it, so images
                // keep loading while a finger drags the list.
                if (scrollState == SCROLL_STATE_FLING) {
                    loader.pauseDisplayImage(ISListActivity.this);
                } else {
                    loader.resumeDisplayImage(ISListActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // On API 33 (TIRAMISU) and up the image permission is READ_MEDIA_IMAGES. Below that it is
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // If the request is denied, the list stays empty, and back still delivers an empty
            // result.
            requestPermissions(new String[]{permission}, REQUEST_READ);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // an interrupted request answers with empty results
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    private void loadImages() {
        // DATA is the only projected column, so it is column 0 below. Rows come newest first by
        // DATE_ADDED.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The cursor starts before the first row, so moveToNext visits each row once.
        while (cursor.moveToNext()) {
            images.add(cursor.getString(0));
        }
        cursor.close();
        // The adapter is attached only after the list is filled.
        listView.setAdapter(new ImageAdapter());
    }

    private void deliver(ArrayList<String> result) {
        // A second call, such as a tap after a tap or back after a tap, returns before finish
        // takes effect and does not call back again.
        if (delivered) {
            return;
        }
        delivered = true;
        ISNav.getInstance().getCallBack().callBack(result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // This replaces the default back, which would finish without telling the callback.
        deliver(new ArrayList<String>());
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Sizes are given in dp and scaled to pixels. At density 2.0, 64 dp becomes 128 px and
            // 8 dp becomes 16 px.
            float density = getResources().getDisplayMetrics().density;
            // A recycled row is reused as it is. Its children are the image at index 0 and the
            // name at index 1, fixed by the order they are added.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(ISListActivity.this);
                row.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
                ImageView image = new ImageView(ISListActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(image, new LinearLayout.LayoutParams((int) (64 * density), (int) (64 * density)));
                TextView name = new TextView(ISListActivity.this);
                name.setPadding((int) (8 * density), 0, 0, 0);
                row.addView(name);
            }
            String path = images.get(position);
            ((TextView) row.getChildAt(1)).setText(new File(path).getName());
            // Every bind asks the loader again, because a recycled ImageView may still hold
            // another row's picture.
            ISNav.getInstance().getImageLoader().displayImage(ISListActivity.this, path, (ImageView) row.getChildAt(0));
            return row;
        }
    }
}
