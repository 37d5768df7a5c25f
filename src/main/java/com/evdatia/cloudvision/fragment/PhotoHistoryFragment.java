/*
 * Supplies the photo-specific parts to MediaHistoryFragment: the folder name, newest-first file
 * order, thumbnails and the intent that opens a file. It also stores the handler it is given in
 * the static FileHistoryActivity.PhotoHisHandler.
 */
package com.evdatia.cloudvision.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.evdatia.cloudvision.activity.FileHistoryActivity;
import com.evdatia.cloudvision.activity.SnapshotPictureViewActivity;
import com.zaldevel.commutils.BitmapUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/*
 * 描述：相册--照片，视频截图(photo文件夹的jpg文件)，新的在前；点击查看原图
 * */
public class PhotoHistoryFragment extends MediaHistoryFragment {

    @Override
    protected void setHisHandler(Handler handler) {
        FileHistoryActivity.PhotoHisHandler = handler;
    }

    @Override
    protected String getFolder() {
        return "photo";
    }

    @Override
    protected File[] listFiles(File folder) {
        File[] files = folder.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Compares f2 with f1 to sort newest first: if f1 was modified at 1000 and f2 at
                // 2000, the result is positive, so f2 comes first. Long.compare avoids the
                // overflow that subtracting the longs and casting to int could cause.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        return files;
    }

    @Override
    protected Bitmap getThumbnail(String path) {
        // The match is exact and case-sensitive, so a file ending in ".JPG" or of any other type
        // gets a null thumbnail.
        return path.endsWith(".jpg") ? BitmapUtil.getthumbnailimage(path) : null;
    }

    @Override
    protected Intent getViewIntent(String path) {
        Intent intentPicView = new Intent(getActivity(), SnapshotPictureViewActivity.class);
        // The viewer gets the file's path under the "picPath" extra.
        intentPicView.putExtra("picPath", path);
        return intentPicView;
    }
}
