package com.welrilio.library.imgsel.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
 * Lists the device's images (MediaStore, newest first). Single choice returns on the first tap;
 * multiple choice returns the checked images when "确定" is pressed. Back returns nothing chosen.
 */
public class ISListActivity extends Activity {
    public static final String INTENT_CONFIG = "config";
    public static final String INTENT_RESULT = "result";
    private static final int REQUEST_READ = 1;
    private static final ArrayList<String> lastSelected = new ArrayList<>();

    private ISListConfig config;
    private ListView listView;
    private final ArrayList<String> images = new ArrayList<>();
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ISListConfig) getIntent().getSerializableExtra(INTENT_CONFIG);
        if (config == null) {
            config = new ISListConfig.Builder().build();
        }
        if (config.statusBarColor != -1) {
            getWindow().setStatusBarColor(config.statusBarColor);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (config.multiSelect) {
            Button confirm = new Button(this);
            confirm.setText("确定");
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> result = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        if (listView.isItemChecked(i)) {
                            result.add(images.get(i));
                        }
                    }
                    deliver(result);
                }
            });
            root.addView(confirm);
        }
        listView = new ListView(this);
        listView.setChoiceMode(config.multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!config.multiSelect) {
                ArrayList<String> result = new ArrayList<>();
                result.add(images.get(position));
                deliver(result);
            } else {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ImageLoader loader = ISNav.getInstance().getImageLoader();
                if (loader == null) {
                    return;
                }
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

        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            requestPermissions(new String[]{permission}, REQUEST_READ);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    private void loadImages() {
        images.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    images.add(path);
                }
            }
            cursor.close();
        }
        listView.setAdapter(new ImageAdapter());
        if (config.multiSelect && config.rememberSelected) {
            for (int i = 0; i < images.size(); i++) {
                listView.setItemChecked(i, lastSelected.contains(images.get(i)));
            }
        }
    }

    private void deliver(ArrayList<String> result) {
        if (delivered) {
            return;
        }
        delivered = true;
        if (config.rememberSelected) {
            lastSelected.clear();
            lastSelected.addAll(result);
        }
        setResult(result.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra(INTENT_RESULT, result));
        ISNav.imageSelectCallBack callBack = ISNav.getInstance().getCallBack();
        if (callBack != null) {
            callBack.callBack(result);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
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
            float density = getResources().getDisplayMetrics().density;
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
            row.setBackgroundColor(listView.isItemChecked(position) ? 0x331E6FD9 : 0);
            ((TextView) row.getChildAt(1)).setText(new File(path).getName());
            ImageLoader loader = ISNav.getInstance().getImageLoader();
            if (loader != null) {
                loader.displayImage(ISListActivity.this, path, (ImageView) row.getChildAt(0));
            }
            return row;
        }
    }
}
