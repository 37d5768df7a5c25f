/*
 * Shows a grid of thumbnails for the files in one folder under the app's user directory, loading
 * them on a background task and adding each to the adapter as soon as it is made. Tapping a cell
 * either opens the file through the intent from getViewIntent or, while FileHistoryActivity is in
 * edit state, toggles the file's path in that activity's shared deletePathList. The activity
 * drives the fragment through the handler registered in onCreateView: message 0 redraws the grid
 * and message 1 removes the images selected here. The folder, file listing, thumbnail and intent
 * hooks can be overridden by a subclass for another kind of file.
 */
package com.evdatia.cloudvision.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.activity.FileHistoryActivity;
import com.evdatia.cloudvision.activity.MediaPlayActivity;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.tools.CommonTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MediaHistoryFragment extends Fragment {

    private FileAdapter fileAdapter;
    private GridView sdcardImages;
    private List<LoadedImage> deleteList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_my_filehistory_media, container, false);
        // The handler is registered before anything else, but it uses fileAdapter, so a message
        // that arrives before initView runs would find the adapter still null.
        setHisHandler(handler);
        initView(convertView);

        // The task starts only after initView because each published image goes through addImage
        // into fileAdapter.
        new AsyncLoadedImage().execute();
        return convertView;
    }

    private void initView(View convertView) {
        sdcardImages = (GridView) convertView.findViewById(R.id.sdcard);
        fileAdapter = new FileAdapter(getActivity());
        sdcardImages.setAdapter(fileAdapter);
    }

    /**
     * Message 0 redraws and forgets this fragment's own selection without removing anything.
     * Message 1 removes every image in deleteList from the adapter before redrawing, so only
     * images toggled here since the last message are removed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    fileAdapter.notifyDataSetChanged();
                    deleteList = null;
                    break;
                case 1:
                    if (deleteList != null) {
                        for (LoadedImage li : deleteList) {
                            fileAdapter.removePhoto(li);
                        }
                    }
                    deleteList = null;
                    fileAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * A single Toast is reused and cancelled before its text changes, so a new message replaces
     * the one on screen instead of queueing behind it.
     */
    private Toast toast;

    /**
     * 添加图片
     * @param value 添加的图片
     */
    private void addImage(LoadedImage... value) {
        for (LoadedImage image : value) {
            fileAdapter.addPhoto(image);
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The item is looked up by position when the click happens. Two selections are kept in step:
     * deleteList holds the image objects used for removal, and deletePathList holds their paths
     * for the activity. The path in deletePathList decides the toggle, so a first tap adds to both
     * and shows the mark, and a second tap removes from both and hides it.
     */
    private void setImageClick(RelativeLayout image_ly, final ImageView selected_iv, final int position) {
        image_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LoadedImage loadedImage = (LoadedImage) sdcardImages.getItemAtPosition(position);
                if (FileHistoryActivity.isEditState) {
                    if (deleteList == null) {
                        deleteList = new ArrayList<LoadedImage>();
                    }
                    if (FileHistoryActivity.deletePathList.contains(loadedImage.getPicPath())) {
                        selected_iv.setVisibility(View.GONE);
                        deleteList.remove(loadedImage);
                        FileHistoryActivity.deletePathList.remove(loadedImage.getPicPath());
                    } else {
                        selected_iv.setVisibility(View.VISIBLE);
                        deleteList.add(loadedImage);
                        FileHistoryActivity.deletePathList.add(loadedImage.getPicPath());
                    }
                } else {
                    startActivity(getViewIntent(loadedImage.getPicPath()));
                }
            }
        });
    }

    /*
     * 录像页的文件夹、文件、缩略图及点击打开的页面；照片页(PhotoHistoryFragment)改写这几项
     * */
    protected void setHisHandler(Handler handler) {
        FileHistoryActivity.MediaHisHandler = handler;
    }

    protected String getFolder() {
        return "media";
    }

    /**
     * File.listFiles returns entries in no guaranteed order, so the grid order follows whatever
     * the file system reports.
     */
    protected File[] listFiles(File folder) {
        return folder.listFiles();
    }

    /**
     * A null thumbnail makes doInBackground skip that file, so it never appears in the grid.
     */
    protected Bitmap getThumbnail(String path) {
        return CommonTool.createVideoThumbnail(path);
    }

    protected Intent getViewIntent(String path) {
        Intent intentPicView = new Intent(getActivity(), MediaPlayActivity.class);
        intentPicView.putExtra("mediaPlayPath", path);
        return intentPicView;
    }

    public void showMsg(String arg) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), arg, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast.setText(arg);
        }
        toast.show();
    }

    /**
     * Images are kept in arrival order, and the item id is just the position.
     */
    class FileAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<LoadedImage> photos = new ArrayList<LoadedImage>();

        public FileAdapter(Context context) {
            mContext = context;
        }

        public void addPhoto(LoadedImage photo) {
            this.photos.add(photo);
        }

        public void removePhoto(LoadedImage photo) {
            this.photos.remove(photo);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_gridview_filehistory_media, parent, false);
                holder.image_ly = (RelativeLayout) convertView.findViewById(R.id.image_ly);
                holder.selected_iv = (ImageView) convertView.findViewById(R.id.selected_iv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Views are recycled, so the background and the selection mark are set again on every
            // bind. The mark is worked out from deletePathList so that a reused cell never keeps
            // another file's check.
            holder.image_ly.setBackground(new BitmapDrawable(photos.get(position).getBitmap()));
            holder.selected_iv.setVisibility(FileHistoryActivity.deletePathList.contains(photos.get(position).getPicPath()) ? View.VISIBLE : View.GONE);
            // The click listener is bound again with the current position, replacing whatever
            // position the recycled view had before.
            setImageClick(holder.image_ly, holder.selected_iv, position);
            convertView.setPadding(2, 2, 2, 2);
            return convertView;
        }

        class Holder {
            RelativeLayout image_ly;
            ImageView selected_iv;
        }
    }

    /**
     * 加载本地图片
     */
    class AsyncLoadedImage extends AsyncTask<Object, LoadedImage, Object> {

        /**
         * Builds the path as the user directory plus "/" plus getFolder(). If the folder is
         * missing it is created and nothing is published. Otherwise each file gets a thumbnail,
         * and any exception is printed and that file skipped, so one bad file does not stop the
         * rest.
         */
        protected Object doInBackground(Object... params) {
            String path = GlobalApp.getGlobalApp().getSDcardAppUserDir() + "/" + getFolder();
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            } else {
                File[] files = listFiles(file);
                String[] paths = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    paths[i] = files[i].getPath();
                    try {
                        Bitmap bitmap = getThumbnail(paths[i]);
                        if (bitmap != null) {
                            // Each publishProgress hands one image to onProgressUpdate on the UI
                            // thread, so the grid fills as thumbnails are made.
                            publishProgress(new LoadedImage(bitmap, paths[i]));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        public void onProgressUpdate(LoadedImage... value) {
            addImage(value);

        }

        protected void onPostExecute(Object result) {

        }
    }

    /**
     * There is no equals override, so the remove calls on the adapter and on deleteList match only
     * the same instance and never another image with an equal path.
     */
    private static class LoadedImage {
        Bitmap mBitmap;
        String picPath;

        LoadedImage(Bitmap bitmap, String path) {
            mBitmap = bitmap;
            picPath = path;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getPicPath() {
            return picPath;
        }
    }
}
