/*
 * Shows the PNG and JPEG files in a PicGrid folder on external storage as a three-column grid,
 * newest first. onCreateView finds the RecyclerView and calls refreshImageList, which reads the
 * folder on a worker thread through initData and then posts back to the main thread to build a new
 * adapter. Taps reach onClickPhoto: in single-choice mode a tap opens PhotoEditActivity, and a
 * success result removes that image from the list. In multi-choice mode taps toggle paths in
 * mSelectPic, which deleteImgDialog and deleteImg later remove from the list and from disk. back
 * lets the host leave multi-choice mode.
 */
package com.nordetix.sticker.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.orhanobut.logger.Logger;
import com.nordetix.photocollage.R;
import com.nordetix.sticker.activity.PhotoEditActivity;
import com.nordetix.sticker.adapter.MainPhotoAdapter;
import com.nordetix.sticker.adapter.MainPhotoRvAdapter;
import com.nordetix.sticker.baseadapter.recyclerview.SpaceItemDecoration;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 主页的图片列表
 */
public class MainPhotoFragment extends Fragment implements MainPhotoRvAdapter.OnClickListenerPhoto {
    private RecyclerView mRvList;//显示图片
    MainPhotoRvAdapter mAdapterRv;
    /**
     * Holds file paths, not positions, so entries stay valid as mImgList shrinks; deleteImg
     * removes each one from mImgList by value.
     */
    List<String> mSelectPic = new ArrayList<>();//选择删除的图片
    /**
     * Replaced by a new list on every refresh, and the adapter is rebuilt around that new
     * instance.
     */
    List<String> mImgList = new ArrayList<>();//存储图片数据

    /**
     * Set only by single-choice taps and read in onActivityResult, so it must still match the
     * tapped row when the editor returns.
     */
    private int clickPos;//被点击的位置，编辑成功后用来移除该图片

    public static MainPhotoFragment newInstance() {

        MainPhotoFragment fragment = new MainPhotoFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    public void refreshImageList() {
            // initData does file I/O, so it runs on a worker thread; the adapter and view setup
            // are then posted to mRvList so they run on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mImgList = initData();
                    mRvList.post(new Runnable() {
                        @Override
                        public void run() {
                            // The user may have left the screen meanwhile.
                            if (!isAdded()) {
                                return;
                            }
                            // A new adapter is built on each refresh, so mode and selection state
                            // held by an earlier adapter instance is not reused.
                            mAdapterRv = new MainPhotoRvAdapter(getActivity(), R.layout.item_main_photo_grid, mImgList);

                            //设置图片内容
                            mRvList.setLayoutManager(new GridLayoutManager(getActivity(), 3));

                            mAdapterRv.setClickListenerPhoto(MainPhotoFragment.this);
                            //设置图片间距
                            int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.main_filter_spacing);
                            // Without this guard, each later refresh would add another
                            // SpaceItemDecoration, and the gaps between cells would grow each
                            // time.
                            if (mRvList.getItemDecorationCount() == 0) {
                                mRvList.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
                            }
                            mRvList.setItemAnimator(new DefaultItemAnimator());
                            mRvList.setAdapter(mAdapterRv);
                        }
                    });
                }
            }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_main_photo_pg,
                container, false);

        // mRvList has to be assigned before refreshImageList runs, because the worker thread posts
        // its UI work through this view.
        mRvList = (RecyclerView) rootView.findViewById(R.id.id_main_photo_rv);


        refreshImageList();
        return rootView;
    }

    @Override
    public void onClickPhoto(CheckBox cb, int position) {
        // Only TYPE_SINGLE and TYPE_MULT are handled; any other choice type makes a tap do
        // nothing.
        if (mAdapterRv.getTypeChoice() == MainPhotoRvAdapter.TYPE_SINGLE) {
            clickPos = position;
            startPhotoEdit(mImgList.get(position), position);
        } else if (mAdapterRv.getTypeChoice() == MainPhotoRvAdapter.TYPE_MULT) {

//          判断图片是否选择
            if (cb.isChecked()) {
                cb.setChecked(false);
                mSelectPic.remove(mImgList.get(position));
            } else {
                cb.setChecked(true);
                mSelectPic.add(mImgList.get(position));
                Logger.v("long long 被删除" + position);
            }
        }
    }

    @Override
    public void onLongClickPhoto(int pos) {
    }

    /**
     * The title shows how many paths are selected. The positive button runs deleteImg, and the
     * negative button only closes the dialog.
     */
    public void deleteImgDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(String.format(getResources().getString(R.string.dialog_delete_photo, "" + mSelectPic.size()))).setPositiveButton(R.string.dialog_sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteImg();
                    }
                }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).show();

    }

    public void deleteImg() {

        // For each selected path, the path is removed from mImgList, the content resolver is
        // notified for its file URI, and the file is deleted. The result of delete is not checked,
        // so a file that fails to delete still leaves the grid.
        for (int i = 0; i < mSelectPic.size(); i++) {
            mImgList.remove(mSelectPic.get(i));
            File   file = new File(mSelectPic.get(i));
            Uri uri = Uri.fromFile(file);
            getActivity().getContentResolver().notifyChange(uri, null);
            file.delete();
        }
        // After deleting, the selection is emptied, the adapter returns to single-choice mode and
        // every cell is redrawn.
        mSelectPic.clear();
        mAdapterRv.setTypeChoice(MainPhotoAdapter.TYPE_SINGLE);
        mAdapterRv.notifyDataSetChanged();
        Logger.v("mImgList===" + mImgList.size());

    }

    /**
     * Request code 1 is what onActivityResult matches; the path and the position travel to the
     * editor as extras.
     */
    public void startPhotoEdit( String data, int pos) {
        Intent intent = new Intent(getActivity(), PhotoEditActivity.class);
        intent.putExtra(PhotoEditActivity.KEY_IMG_URI,  data);
        intent.putExtra(PhotoEditActivity.KEY_IMG_POS, pos);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: the user taps the image at position 4 and the editor returns RESULT_CODE, so
        // mImgList.remove(4) drops it and the grid redraws. Any other result code leaves the list
        // unchanged.
        if (requestCode == 1) {
            if (resultCode == PhotoEditActivity.RESULT_CODE) {
                //成功，刷新UI
                mImgList.remove(clickPos);
                mAdapterRv.notifyDataSetChanged();
            }
        }
    }
    /**
     * Returns true when back leaves multi-choice mode (its selection is dropped), so the caller
     * should stop there. Returns false if the adapter is not built yet or is already in single
     * mode.
     */
    public boolean back() {
        boolean isConsume = false;
        if (mAdapterRv != null) {
            int type = mAdapterRv.getTypeChoice();
            if (type != MainPhotoRvAdapter.TYPE_SINGLE) {
                mSelectPic.clear();
                mAdapterRv.setTypeChoice(MainPhotoRvAdapter.TYPE_SINGLE);
                mAdapterRv.notifyDataSetChanged();
                isConsume = true;
            }
        }
        return isConsume;
    }


    /**
     * Returns an empty list when the folder is missing. If listFiles returns null, nothing is
     * added and the list also stays empty.
     */
    private List<String> initData() {
        List<String> list = new ArrayList<>();//最终返回的list集合
        List<File> mList = new ArrayList<>();//获取文件夹下的所有图片的list集合

        //获取相册当前的目录
        File albumdir = new File(Environment.getExternalStorageDirectory(), "/PicGrid/");
        if (albumdir.exists()) {
            File[] imgfile = albumdir.listFiles(filefiter);//文件夹下的所有图片

            //用循环把图片添加到list集合里面
            if (imgfile != null) {
                for (int i = 0, len = imgfile.length; i < len; i++) {
                    mList.add(imgfile[i]);
                }
            }
            //mList中的数据按时间排序
            Collections.sort(mList, new FileComparator());
            //更新后的数据存放到list集合里面
            for (int i = 0; i < mList.size(); i++) {
                list.add(mList.get(i).getPath());
            }
        }


        return list;
    }

    /**
     * 根据时间来排序
     */
    private class FileComparator implements Comparator<File> {

        /**
         * Sorts newest first: a file modified later returns -1 here and comes before an older one;
         * files of the same time compare equal.
         */
        @Override
        public int compare(File o1, File o2) {
            if (o1.lastModified() < o2.lastModified()) {
                return 1;
            } else if (o1.lastModified() == o2.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * The extension check is case-insensitive after toLowerCase, so "A.JPG" passes. Only the name
     * is checked, so anything whose name ends in .png, .jpg or .jpeg passes, not just regular
     * files.
     */
    private FileFilter filefiter = new FileFilter() {
        public boolean accept(File pathname) {
            // 获取文件名
            String tmp = pathname.getName().toLowerCase();
            if (tmp.endsWith(".png") || tmp.endsWith(".jpg") || tmp.endsWith(".jpeg")) {
                return true;
            } else {
                return false;
            }
        }
    };
}
