/*
 * Shows a three-column grid of .mp4 recordings found under a folder on external storage, keeping
 * only files tied to the device id passed in the launching intent and grouping them under
 * full-width date headers. Loading runs getFileList, which scans folders recursively, then
 * handleList, which groups the files, then hands the list to the adapter. In edit mode, taps,
 * select all, delete and reset all share the index counter of ticked entries. Confirming a delete
 * removes the entries from the adapter's list at once, then deletes the files on a worker thread.
 * Outside edit mode a tap opens the player, and a "finish" broadcast closes the screen.
 */
package com.lorreno.demo.listview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.demo.R;
import com.lorreno.demo.adpter.PhoneVideoAdapter;
import com.lorreno.demo.adpter.SpacesItemDecoration;
import com.lorreno.demo.entity.PhoneVideo;
import com.lorreno.demo.mediaplay.PhoneVideoPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SDCardDownloadActivity extends AppCompatActivity implements PhoneVideoAdapter.OnItemClickListener {
    /**
     * The two values that updataEditMode alternates between and passes to the adapter, which
     * changes the grid's layout to match.
     */
    private static final int MYLIVE_MODE_CHECK = 0;
    private static final int MYLIVE_MODE_EDIT = 1;
    private PhoneVideoAdapter shotAdapter = null;
    /**
     * Filled once at start and handed to the adapter; after that, selection and deletion work on
     * shotAdapter.getPhoneVideo() instead.
     */
    private List<PhoneVideo> mList = new ArrayList<>();
    private int mEditMode = MYLIVE_MODE_CHECK;

    private boolean isSelectAll = false;
    private boolean editorStatus = false;

    /**
     * Count of currently selected entries. It drives the delete button, the counter text and
     * deleteVideo's early exit, so every path that clears selections also sets it back to zero.
     */
    private int index = 0;

    GridLayoutManager gridLayoutManager;
    /**
     * Paths collected when a delete is confirmed, then read and cleared by DeleteFileThread.
     */
    private List<String> deleteFiles = new ArrayList<>();
    private String imgPath = Environment.getExternalStorageDirectory().getPath() + "/BradeniaShot/";
    /**
     * Only files whose names contain this id followed by "SD" are listed.
     */
    private String deviceId = "";


    RecyclerView mRecyclerview;


    TextView mTvSelectNum;


    Button mBtnDelete;


    TextView mSelectAll;


    TextView mBtnEditor;

    private LinearLayout goBack;


    LinearLayout mLlMycollectionBottomDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdcard_download);
        initView();
        // Order matters: initData attaches the adapter to the RecyclerView found in initView, and
        // initListener registers on the adapter created in initData.
        initData();
        initListener();

        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("finish");
        // Unregistered either by the receiver itself or in onDestroy.
        registerReceiver(mFinishReceiver, localIntentFilter);

    }

    private void initView() {
        mRecyclerview = findViewById(R.id.recyclerview);
        mTvSelectNum = findViewById(R.id.tv_select_num);
        mBtnDelete = findViewById(R.id.btn_delete);
        mSelectAll = findViewById(R.id.select_all);
        mBtnEditor = findViewById(R.id.btn_editor);
        mLlMycollectionBottomDialog = findViewById(R.id.ll_mycollection_bottom_dialog);
        goBack = findViewById(R.id.goBack);
    }

    private void initData() {

        // The launching intent must carry extras. getExtras() returns null when it has none, and
        // this line would then throw before the grid is built.
        deviceId = getIntent().getExtras().getString("deviceId");
        shotAdapter = new PhoneVideoAdapter(this);
        gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Group headers span the full row of three columns. All other items take one cell.
                return shotAdapter.getItemViewType(position) == PhoneVideoAdapter.GROUP_ITEM_TYPE  ? gridLayoutManager.getSpanCount(): 1;
            }
        });

        mRecyclerview.setLayoutManager(gridLayoutManager);

        mRecyclerview.addItemDecoration(new SpacesItemDecoration(5));

        mRecyclerview.setAdapter(shotAdapter);


        try {
            // If scanning or grouping throws, the error is only logged and the grid stays empty.
            mList.addAll(handleList(getFileList(imgPath)));//[{}date,path,isselect]
            shotAdapter.notifyAdapter(mList, false);
        } catch (Exception e) {
            Log.e("======", e.toString());
        }


    }

    /**
     * Turns a flat file list into header-plus-items groups. For example, two files sharing eight
     * leading digits A and one with B, where B is greater than A, give [header B, file B, header
     * A, file A2, file A1]. That is, groups appear in descending key order and items appear in the
     * reverse of their sorted order.
     */
    private List<PhoneVideo> handleList(List<PhoneVideo> fileList) {
        Map<Integer, List<PhoneVideo>> map = new TreeMap<>(new Comparator<Integer>() {

            @Override
            public int compare(Integer integer, Integer t1) {
                // Arguments are swapped, so larger keys iterate first.
                return t1.compareTo(integer);
            }
        });

        // Uses PhoneVideo's own ordering; the reverse below flips each group's order.
        Collections.sort(fileList);

        for (PhoneVideo phoneVideo : fileList) {
            // The key is the first eight digits of the 14-digit date, so files sharing those
            // digits form one group.
            if (map.containsKey(Integer.parseInt(phoneVideo.getDate().substring(0, 8)))) {

                map.get(Integer.parseInt(phoneVideo.getDate().substring(0, 8))).add(phoneVideo);
            } else {
                List<PhoneVideo> list = new ArrayList<>();
                list.add(phoneVideo);
                map.put(Integer.parseInt(phoneVideo.getDate().substring(0, 8)), list);
            }
        }
        // The input list is reused as the output, so the caller's list is overwritten.
        fileList.clear();
        for (Integer key : map.keySet()) {

            // The header keeps the eight-digit key as its date, so deleteVideo can regroup it
            // under the same key.
            PhoneVideo phoneVideo = new PhoneVideo(key + "", "", true, false);
            List<PhoneVideo> phoneVideoList = map.get(key);
            phoneVideoList.add(phoneVideo);
            // The header was appended last, so reversing puts it at the front: [f1, f2, header]
            // becomes [header, f2, f1].
            Collections.reverse(phoneVideoList);
            fileList.addAll(phoneVideoList);
            Log.d("=======date ", key+"");
        }

        return fileList;
    }

    /**
     * 设置删除按钮背景
     */
    private void setBtnBackground(int i) {
        // The argument is the selection count; any value other than zero enables the button.
        if (i != 0) {
            mBtnDelete.setBackgroundResource(R.drawable.button_shape);
            mBtnDelete.setEnabled(true);
            mBtnDelete.setTextColor(Color.WHITE);
        } else {
            mBtnDelete.setBackgroundResource(R.drawable.button_noclickable_shape);
            mBtnDelete.setEnabled(false);//不可点击
            mBtnDelete.setTextColor(ContextCompat.getColor(this, R.color.light_blue));
        }
    }

    private void initListener() {
        shotAdapter.setOnItemClickListener(this);

        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVideo();

            }
        });
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllMain();

            }
        });
        mBtnEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updataEditMode();
            }
        });

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDCardDownloadActivity.this.finish();
            }
        });
    }

    /**
     * Toggles between selecting every real entry and clearing all selections, and keeps index, the
     * label, the counter and the button in step.
     */
    private void selectAllMain() {

        if (shotAdapter != null) {

            // Starts from the full size and subtracts one per skipped entry. For example, 2
            // headers and 5 files give 7 - 2 = 5.
            index = shotAdapter.getPhoneVideo().size();

            if (!isSelectAll) {
                for (int i = 0, j = shotAdapter.getPhoneVideo().size(); i < j; i++) {
                    // Entries whose path has two or fewer characters are neither selected nor
                    // counted.
                    if (shotAdapter.getPhoneVideo().get(i).getPath().length() > 2) {
                        shotAdapter.getPhoneVideo().get(i).setSelect(true);
                    } else {
                        index--;
                    }
                }

                mBtnDelete.setEnabled(true);
                mSelectAll.setText("取消全选");
                isSelectAll = true;
            } else {
                for (int i = 0, j = shotAdapter.getPhoneVideo().size(); i < j; i++) {

                    shotAdapter.getPhoneVideo().get(i).setSelect(false);

                }
                index = 0;
                mBtnDelete.setEnabled(false);
                mSelectAll.setText("全选");
                isSelectAll = false;
            }

            shotAdapter.notifyDataSetChanged();
            setBtnBackground(index);
            mTvSelectNum.setText(String.valueOf(index));
        }
    }

    private void deleteVideo() {

        // With nothing selected, only the button is disabled and no dialog appears.
        if (index == 0) {
            mBtnDelete.setEnabled(false);
        } else {

            final AlertDialog builder = new AlertDialog.Builder(this).create();

            builder.show();
            // The dialog is left showing without buttons wired if its window or the custom views
            // cannot be found.
            if (builder.getWindow() == null) {
                return;
            }

            // The content is replaced after show(), and the message and buttons are then looked up
            // inside this layout.
            builder.getWindow().setContentView(R.layout.pop_user);


            final TextView msg = (TextView) builder.findViewById(R.id.tv_msg);
            final Button cancel = (Button) builder.findViewById(R.id.btn_cancle);
            final Button sure = (Button) builder.findViewById(R.id.btn_sure);

            if (msg == null || cancel == null || sure == null) {
                return;
            }
            //删除确认提示
            if (index == 1) {
                msg.setText("删除后不可恢复，是否删除？");
            } else {
                msg.setText("删除后不可恢复，是否删除？");
            }

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                }
            });

            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    deleteFiles.clear();
                    //封装要删除的链表，封装要删除的列表，删除
                    for (int i = shotAdapter.getPhoneVideo().size(), j = 0; i > j; i--) {
                        PhoneVideo phoneVideo = shotAdapter.getPhoneVideo().get(i - 1);
                        if (phoneVideo.isSelect()) {
                            deleteFiles.add(phoneVideo.getPath());
                            shotAdapter.getPhoneVideo().remove(phoneVideo);
                            index--;
                        }

                    }

                    //remove整个date
                    Map<Integer, List<PhoneVideo>> map = new TreeMap<>();
                    //将获取所有文件，并封装成map，相同date存到相同map
                    for (PhoneVideo phoneVideo : shotAdapter.getPhoneVideo()) {
                        if (map.containsKey(Integer.parseInt(phoneVideo.getDate().substring(0, 8)))) {
                            map.get(Integer.parseInt(phoneVideo.getDate().substring(0, 8))).add(phoneVideo);
                        } else {
                            List<PhoneVideo> list = new ArrayList<>();
                            list.add(phoneVideo);
                            map.put(Integer.parseInt(phoneVideo.getDate().substring(0, 8)), list);
                        }
                    }
                    for (Integer date : map.keySet()) {
                        //分组中只存在一个分组的话list.size为1，该date也应该删除
                        List<PhoneVideo> videoList = map.get(date);
                        // A group of size one holds only its header. For example, a header with
                        // two selected files leaves just the header after removal, so the header
                        // goes too.
                        if (videoList.size() == 1) {
                            shotAdapter.getPhoneVideo().removeAll(videoList);
                        }
                        Log.d("=======VideoShot date", date+"");
                    }

                    // Everything selected was removed above, so the counter and button return to
                    // zero.
                    index = 0;
                    mTvSelectNum.setText(String.valueOf(0));

                    setBtnBackground(index);


                    // The bottom bar is hidden once the list is empty.
                    if (shotAdapter.getPhoneVideo().size() == 0) {
                        mLlMycollectionBottomDialog.setVisibility(View.GONE);
                    }

                    shotAdapter.notifyDataSetChanged();
                    builder.dismiss();

                    // Files are deleted off the main thread after the grid has already been
                    // updated.
                    new DeleteFileThread().start();

                }
            });
        }
    }

    /**
     * Deletes each path in deleteFiles that still exists, then empties the list; errors are only
     * logged.
     */
    private class DeleteFileThread extends Thread {

        @Override
        public void run() {
            super.run();

            try {
                for (int i = 0; i < deleteFiles.size(); i++) {

                    File file = new File(deleteFiles.get(i));
                    if (file.exists()) {
                        file.delete();
                    }

                }

                deleteFiles.clear();
            } catch (Exception e) {
                Log.d("======", e.toString() + "");
            }

        }
    }

    /**
     * Each call flips between the two modes. Entering edit mode shows the bottom bar and makes
     * taps select; leaving hides the bar and resets all selections.
     */
    private void updataEditMode() {
        //改编模式、改变编辑布局
        mEditMode = mEditMode == MYLIVE_MODE_CHECK ? MYLIVE_MODE_EDIT : MYLIVE_MODE_CHECK;
        if (mEditMode == MYLIVE_MODE_EDIT) {
            mBtnEditor.setText("取消");
            mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            editorStatus = true;
        } else {
            mBtnEditor.setText("编辑");
            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            editorStatus = false;

            // Clearing on exit means a later return to edit mode starts with nothing selected and
            // index at zero.
            clearAll();
        }
        //动态改变布局
        shotAdapter.setEditMode(mEditMode);
    }

    /**
     * 重置按钮状态
     */
    private void clearAll() {
        // Resets the counter, every entry's flag, the select-all state and the delete button
        // together.
        mTvSelectNum.setText(String.valueOf(0));
        index = 0;
        for (PhoneVideo video : shotAdapter.getPhoneVideo()) {
            video.setSelect(false);
        }
        isSelectAll = false;
        mSelectAll.setText("全选");
        setBtnBackground(0);

    }

    /**
     * pos indexes the videos list supplied by the adapter. In edit mode a tap toggles that entry;
     * otherwise it opens the player.
     */
    @Override
    public void onItemClickListener(int pos, List<PhoneVideo> videos) {


        PhoneVideo phoneVideo = videos.get(pos);
        //编辑状态
        if (editorStatus) {

            boolean isSelect = phoneVideo.isSelect();
            if (!isSelect) {
                index++;
                phoneVideo.setSelect(true);
                // Select-all turns on once the count equals the list size, and that size includes
                // header entries.
                if (index == videos.size()) {
                    isSelectAll = true;
                    mSelectAll.setText("取消全选");
                }
            } else {

                phoneVideo.setSelect(false);
                // Any deselection turns off select-all.
                index--;
                isSelectAll = false;
                mSelectAll.setText("全选");
            }

            setBtnBackground(index);
            mTvSelectNum.setText(String.valueOf(index));
            // Only the tapped cell is redrawn.
            shotAdapter.notifyItemChanged(pos);
        } else {

            Log.d("=======", "onclick" + phoneVideo.toString());

            Intent intent = new Intent(this, PhoneVideoPlayActivity.class);

            // The player receives the file path under the "path" key.
            intent.putExtra("path", phoneVideo.getPath());
            startActivity(intent);
        }
    }

    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"finish".equals(intent.getAction())) {
                return;
            }
            // The receiver unregisters itself here, so the second unregister in onDestroy throws
            // and is caught.
            context.unregisterReceiver(mFinishReceiver);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left without the finish broadcast, the screen still holds its receiver.
        try {
            unregisterReceiver(mFinishReceiver);
        } catch (IllegalArgumentException e) {
            Log.d("======", "finish receiver already unregistered");
        }
    }


    /**
     * Recursively collects matching .mp4 files under filesPath, with each file's date taken from
     * its name and all flags cleared.
     */
    private List<PhoneVideo> getFileList(String filesPath){



        File fileS = new File(filesPath);
        // A missing folder is created, so the scan finds an empty folder rather than a missing
        // path.
        if (!fileS.exists()) {
            fileS.mkdirs();
        }

        File[] files = fileS.listFiles();

        List<PhoneVideo> fileList = new ArrayList<>();

        // listFiles() returns null when the path cannot be listed; an empty folder gives an empty
        // array and no toast.
        if(files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    Log.i("=====", "若是文件目录。继续读1" + file.getName().toString() + file.getPath().toString());
                    // Subfolders are scanned with the same filters and their matches appended.
                    fileList.addAll(getFileList(file.getAbsolutePath()));
                    Log.i("=====", "若是文件目录。继续读2" + file.getName().toString() + file.getPath().toString());
                } else {
                    String fileName = file.getName();

                    if (fileName.endsWith(".mp4")) {//录像，只取文件名含 <deviceId>SD 的
                        // The name must contain the device id followed by "SD", and its first 14
                        // characters must be digits, because matches() checks the whole name
                        // against the pattern.
                        if(fileName.contains(deviceId+"SD") && fileName.matches("\\d{14}.*")){
                            PhoneVideo phoneVideo = new PhoneVideo();
                            // The first 14 characters of the file name, all digits, become the
                            // date.
                            phoneVideo.setDate(file.getName().substring(0, 14));
                            phoneVideo.setSelect(false);
                            phoneVideo.setGroup(false);
                            phoneVideo.setPath(file.getPath());
                            fileList.add(phoneVideo);
                        }
                    }
                }
            }
        }else{
            try{
                Toast.makeText(this, "暂无截图", Toast.LENGTH_SHORT).show();
                Log.i("=====", "空目录"+fileList.size());
            }catch (Exception e){
                Log.i("=====", "空目录"+e.toString());
            }
        }
        return fileList;

    }

}
