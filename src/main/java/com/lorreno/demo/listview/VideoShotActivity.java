/*
 * Shows the .jpg snapshots for one device id, taken from a folder on external storage, grouped by
 * day in a three-column grid, and lets the user select and delete them or open a day's pictures in
 * a viewer. onCreate builds the views, reads the folder through getFileList, groups the result
 * with handleList and hands it to VideoShotAdapter. The adapter's list is then the shared state
 * that selection, deletion and the viewer launch all read and change. An edit toggle switches
 * between viewing and selecting, and index counts the selected entries. A confirmed deletion drops
 * entries from the list at once while a background thread removes the files, and a "finish"
 * broadcast closes the screen.
 */
package com.lorreno.demo.listview;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.demo.R;
import com.lorreno.demo.adpter.SpacesItemDecoration;
import com.lorreno.demo.adpter.VideoShotAdapter;
import com.lorreno.demo.business.util.PermissionHelper;
import com.lorreno.demo.entity.VideoShot;
import com.lorreno.demo.mediaplay.VideoShotShowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VideoShotActivity  extends AppCompatActivity implements VideoShotAdapter.OnItemClickListener{

    /**
     * The two values that updataEditMode alternates between and passes on to the adapter.
     */
    private static final int MYLIVE_MODE_CHECK = 0;
    private static  final int MYLIVE_MODE_EDIT=1;
    private LinearLayout goBack;//返回
    RecyclerView mRecyclerview;

    TextView mTvSelectNum;
    //定义选中 视频数量

    //底部布局
    Button mBtnDelete;
    //删除按钮 加圆角边框


    TextView mSelectAll;
    //全选按钮


    TextView mBtnEditor;
    //编辑或取消按钮
    LinearLayout mLlMycollectionBottomDialog;
    GridLayoutManager gridLayoutManager;

    private LinearLayoutManager mLinearLayoutManager;

    //适配器相关
    private  VideoShotAdapter  shotAdapter=null;
    //视频shot数据源
    private List<VideoShot> mList=new ArrayList<>();
    // 编辑模式
    private int mEditMode = MYLIVE_MODE_CHECK;
    //全选
    private boolean isSelectAll=false;
    //判断当前状态
    private boolean editorStatus=false;
    // 被选中的数量
    private int index = 0;
    /**
     * Paths queued by a confirmed deletion; DeleteFileThread reads this list and then empties it
     * on its own thread.
     */
    private List<String> deleteFiles = new ArrayList<>();
    /**
     * Root folder scanned for snapshots; getFileList creates it when missing and walks its
     * subfolders.
     */
    private String imgPath = Environment.getExternalStorageDirectory().getPath() + "/ExampleVendorShot/";

    /**
     * Filled from the launching intent's "deviceId" extra in initData, which calls getExtras()
     * directly, so the intent must carry extras. Only file names containing this string are
     * listed.
     */
    private String deviceId = "";



    /**
     * Closes the screen on a "finish" broadcast and unregisters itself first, so the second
     * attempt in onDestroy falls into the caught IllegalArgumentException.
     */
    private  BroadcastReceiver mFinishReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("finish".equals(intent.getAction())){
                context.unregisterReceiver(this);
                finish();
            }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_shot);
        // init view
        initView();
        // init data
        initData();
        //init listener
        initListener();
        // Registered after the list is built, and stays registered until the broadcast arrives or
        // onDestroy runs.
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish");
        registerReceiver(mFinishReceiver,filter);

    }

    private void initView() {
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mTvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mSelectAll = (TextView) findViewById(R.id.select_all);
        mBtnEditor = (TextView) findViewById(R.id.btn_editor);
        goBack = (LinearLayout) findViewById(R.id.goBack);
        mLlMycollectionBottomDialog = (LinearLayout) findViewById(R.id.ll_mycollection_bottom_dialog);
        // The request does not block: initData still reads the folder right away, and
        // onRequestPermissionsResult reloads it once the grant arrives.
        PermissionHelper.requestPermission(this
                , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

    }

    private void initData() {

        deviceId = this.getIntent().getExtras().getString("deviceId");

        shotAdapter=  new VideoShotAdapter(this);
        // Three columns; the lookup below gives a group header all three spans, so each day starts
        // on a fresh row, while each picture takes one cell.
        gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 分组标题占满一整行
                return shotAdapter.getItemViewType(position) == VideoShotAdapter.GROUP_ITEM_TYPE ? gridLayoutManager.getSpanCount(): 1;
            }
        });
        mRecyclerview.setLayoutManager(gridLayoutManager);
        mRecyclerview.addItemDecoration(new SpacesItemDecoration(5));
        mRecyclerview.setAdapter(shotAdapter);
        loadList();
    }

    /** Reads the folder into mList and shows it; a failure is only logged. */
    private void loadList() {
        try {
            // Cleared before refilling, so a second call, as after the permission grant, replaces
            // the entries instead of duplicating them. If reading or grouping throws, the catch is
            // reached before notifyAdapter runs.
            mList.clear();
            mList.addAll(handleList(getFileList(imgPath)));
            shotAdapter.notifyAdapter(mList, false);
        }catch (Exception e){
            Log.e("======",e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The folder read before the grant came back empty, so it is read again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadList();
        }
    }
    /*
    把数据按时间分组
     */
    private List<VideoShot> handleList(List<VideoShot> shots) {
        // Keys are the first eight characters of each date, parsed as an integer. The reversed
        // comparator makes the map iterate from the largest key down, so for digit-led dates the
        // latest day comes first.
        Map<Integer, List<VideoShot>> typeMap = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o2.compareTo(o1);
            }
        });
         // Sorted by VideoShot's own ordering before grouping, so each day's list keeps that order
         // until it is reversed below.
         Collections.sort(shots);
        for (VideoShot shot : shots) {
            Log.d("=====videoShot","date "+shot.getDate());
            // substring(0,8) and parseInt throw for a date shorter than eight characters or not
            // numeric; getFileList only admits names that start with 14 digits, so its entries
            // pass.
            if (typeMap.containsKey(Integer.parseInt(shot.getDate().substring(0,8)))) {
                typeMap.get(Integer.parseInt(shot.getDate().substring(0,8))).add(shot);
            } else {
                List<VideoShot> typeList = new ArrayList<>();
                typeList.add(shot);
                typeMap.put(Integer.parseInt(shot.getDate().substring(0,8)), typeList);
            }
        }
        // The input list is reused as the output, so the caller's list is overwritten.
        shots.clear();
        for (Integer key : typeMap.keySet()) {
            // A header entry built from the key is appended to the day's list, and the list is
            // then reversed, which puts the header first and the pictures after it in reverse of
            // their sorted order. For a day whose pictures sort as A, B, C, the group becomes
            // header, C, B, A.
            VideoShot videoShot = new VideoShot(key + "","", true,false);
            List<VideoShot> shotList = typeMap.get(key);
            shotList.add(videoShot);
            Collections.reverse(shotList);
            shots.addAll(shotList);
            Log.d("=======VideoShot date",key+"");
        }
        return shots;

    }
    /**
     * Grey, disabled look for a count of zero and an enabled look with white text otherwise; the
     * selection handlers call this after they change index.
     */
    private void setBtnBackground(int index){
        if(index==0){
            mBtnDelete.setBackgroundResource(R.drawable.button_noclickable_shape);
            mBtnDelete.setEnabled(false);
            mBtnDelete.setTextColor(ContextCompat.getColor(this,R.color.light_blue));
        }else{
            mBtnDelete.setBackgroundResource(R.drawable.button_shape);
            mBtnDelete.setEnabled(true);
            mBtnDelete.setTextColor(Color.WHITE);
        }
    }


    /**
     * Routes the adapter's item clicks to onItemClickListener and the bottom bar's delete,
     * select-all and edit buttons to their handlers; back simply finishes.
     */
    private void initListener() {
       shotAdapter.setOnItemClickListener(this);
        //底部删除键
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteVideo();
            }
        });
        //底部全选按钮
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllMain();
            }
        });
        //编辑和取消按钮
        mBtnEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updataEditMode();
            }
        });

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }



    /**
     * Toggles, driven by isSelectAll, between selecting every picture and clearing all selections.
     * When selecting, index starts at the list size and drops by one for each entry whose path has
     * at most two characters, and that entry is left unselected. For example, eight entries of
     * which two have such short paths give a count of 6.
     */
    private void selectAllMain() {
        if (shotAdapter!=null) {
            // 全选
            int j;
            index = shotAdapter.getVideoShot().size();
            if (!isSelectAll) {
                j = shotAdapter.getVideoShot().size();
                for (int i = 0; i < j; i++) {
                    if (shotAdapter.getVideoShot().get(i).getPath().length() > 2) {
                        shotAdapter.getVideoShot().get(i).setSelect(true);
                    } else {
                        index--;
                    }
                }
                mBtnDelete.setEnabled(true);
                mSelectAll.setText(getString(R.string.cancel_all));
                isSelectAll=true;
            } else {
                j = shotAdapter.getVideoShot().size();
                for (int i = 0; i < j; i++) {
                    shotAdapter.getVideoShot().get(i).setSelect(false);
                }
                index = 0;
                mBtnDelete.setEnabled(false);
                mSelectAll.setText(getString(R.string.choose_all));
                isSelectAll=false;
            }
            // The whole list is redrawn because any number of items may have changed.
            shotAdapter.notifyDataSetChanged();
            setBtnBackground(index);
            mTvSelectNum.setText(String.valueOf(index));
        }
    }


    /**
     * With nothing selected, the button is only disabled. Otherwise a confirmation dialog is shown
     * with the pop_user layout, whose content view is set after show(). If any of its three views
     * is missing, the dialog stays open without listeners.
     */
    private void deleteVideo() {
        if (index == 0) {
            mBtnDelete.setEnabled(false);
        } else {
            final AlertDialog builder = new AlertDialog.Builder(this).create();

            builder.show();
            if(builder.getWindow()!=null) {
                builder.getWindow().setContentView(R.layout.pop_user);
                TextView msg = (TextView) builder.findViewById(R.id.tv_msg);
                Button cancel = (Button) builder.findViewById(R.id.btn_cancle);
                Button sure = (Button) builder.findViewById(R.id.btn_sure);
                if (msg == null || cancel == null || sure == null) {
                    return;
                }
                if (index == 1) {
                    msg.setText(getString(R.string.delete_tips));
                } else {
                    msg.setText(getString(R.string.delete_tips));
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
                        // Walks from the end so that removing an entry does not shift the indexes
                        // still to be visited. Each removed entry's path is queued for file
                        // deletion and the count drops by one.
                        for (int i = shotAdapter.getVideoShot().size(); i > 0; i--) {
                            VideoShot videoShot = shotAdapter.getVideoShot().get(i - 1);
                            if (videoShot.isSelect()) {
                                deleteFiles.add(videoShot.getPath());
                                shotAdapter.getVideoShot().remove(videoShot);
                                index--;
                            }
                        }
                        // 只剩标题的分组一并移除
                        Map<Integer, List<VideoShot>> typeMap = new TreeMap<>();
                        // Regroups what is left by the same eight-character day key; any group
                        // that now holds a single entry is removed from the list entirely.
                        for (VideoShot shot : shotAdapter.getVideoShot()) {

                            if (typeMap.containsKey(Integer.parseInt(shot.getDate().substring(0,8)))) {
                                typeMap.get(Integer.parseInt(shot.getDate().substring(0,8))).add(shot);
                            } else {
                                List<VideoShot> typeList = new ArrayList<>();
                                typeList.add(shot);
                                typeMap.put(Integer.parseInt(shot.getDate().substring(0,8)), typeList);

                            }
                        }
                        for (Integer key : typeMap.keySet()) {

                            List<VideoShot> shotList = typeMap.get(key);
                            if (shotList.size() == 1) {
                                shotAdapter.getVideoShot().removeAll(shotList);
                            }

                            Log.d("=======VideoShot date",key+"");
                        }
                        // Files are deleted off the main thread, and only after the list has been
                        // updated, so the screen does not wait for storage.
                        new DeleteFileThread().start();
                        index = 0;
                        mTvSelectNum.setText(String.valueOf(index));
                        setBtnBackground(index);
                        // With the list empty, the bottom bar is hidden.
                        if (shotAdapter.getVideoShot().size() == 0)
                            mLlMycollectionBottomDialog.setVisibility(View.GONE);
                        shotAdapter.notifyDataSetChanged();

                        builder.dismiss();
                    }
                });
            }
        }
    }



    /**
     * Flips between MYLIVE_MODE_CHECK and MYLIVE_MODE_EDIT. Entering edit mode shows the bottom
     * bar. Leaving it hides the bar and clears every selection through clearAll before the adapter
     * is told the new mode.
     */
    private void updataEditMode() {
        mEditMode=(mEditMode==MYLIVE_MODE_CHECK)?MYLIVE_MODE_EDIT:MYLIVE_MODE_CHECK;
        if (mEditMode == MYLIVE_MODE_EDIT) {
            mBtnEditor.setText(getString(R.string.cancel));
            mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            editorStatus = true;
        } else {
            mBtnEditor.setText(getString(R.string.edit));
            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            editorStatus = false;
            clearAll();
        }
        shotAdapter.setEditMode(mEditMode);

    }

    /**
     * Resets the labels, the select-all flag, the delete button, the count and every item's
     * selection.
     */
    private void clearAll() {
        mTvSelectNum.setText(String.valueOf(0));
        index = 0;
        for (VideoShot shot : shotAdapter.getVideoShot()) {
            shot.setSelect(false);
        }

        isSelectAll=false;
        mSelectAll.setText(R.string.choose_all);
        setBtnBackground(0);
    }


    /**
     * Receives taps from the adapter together with the adapter's list. In edit mode it toggles the
     * tapped entry's selection and updates the count, the select-all label and the delete button,
     * setting select-all when the count reaches the list's size. Outside edit mode it opens the
     * viewer on the tapped picture's day.
     */
    @Override
    public void onItemClickListener(int pos, List<VideoShot> videoShots) {
        //如果编辑状态
        VideoShot videoShot=videoShots.get(pos);
        if(editorStatus){
            boolean isSelect=videoShot.isSelect();
            if(!isSelect){
                index++;
                videoShot.setSelect(true);
                if(index == videoShots.size()){
                    isSelectAll=true;
                    mSelectAll.setText(getString(R.string.cancel_all));
                }
            }else{
                videoShot.setSelect(false);
                index--;
                isSelectAll=false;
                mSelectAll.setText(getString(R.string.choose_all));
            }
            setBtnBackground(index);
            mTvSelectNum.setText(String.valueOf(index));
            // Only the tapped item is rebound.
            shotAdapter.notifyItemChanged(pos);
            //更新单个item
        }else{
            //分页展示图片视频
            Log.d("=======","onclick");
            // Collects, in list order, the paths of entries that share the tapped entry's
            // eight-character day prefix and whose path is longer than five characters.
            ArrayList<String> list=new ArrayList<>();
            for(VideoShot video:shotAdapter.getVideoShot()) {
                if(video.getDate().substring(0,8).equals(videoShot.getDate().substring(0,8))&&video.getPath().length()>5){
                    list.add(video.getPath());
                }
            }
            String[] path = new String[list.size()];
            // position is the index of the tapped path among the collected ones, and stays 0 if it
            // is not found. With day pictures P1, P2 and P3 and a tap on P3, the viewer gets all
            // three paths and position 2.
            int i = 0,position=0;
            for(;i<list.size();i++){
                path[i] = list.get(i);
                if(videoShot.getPath().equals(list.get(i))){
                    position = i;
                }
            }
            // The viewer receives the paths under "image_urls" and the start index under
            // "position".
            Intent intent = new Intent(this, VideoShotShowActivity.class);
            intent.putExtra("image_urls", path);
            intent.putExtra("position",position);
            startActivity(intent);
        }
    }

    /**
     * Lists matching files under filesPath recursively and creates the folder if it does not
     * exist. When listFiles returns null for this folder or any subfolder, that call shows the
     * no_photo toast and contributes an empty list.
     */
    private List<VideoShot> getFileList(String filesPath) {
        File fileS = new File(filesPath);
        if (!fileS.exists()) {
            fileS.mkdirs();
        }
        //文件下多个文件
        File[] files = fileS.listFiles();
        List<VideoShot> fileList = new ArrayList<>();
        if (files != null) {
            //遍历文件
            for (File file : files) {
                //若是文件目录，继续读
                if (file.isDirectory()) {
                    Log.i("=====", "若是文件目录。继续读1" + file.getName().toString() + file.getPath().toString());
                    // Entries found in nested directories join this list.
                    fileList.addAll(getFileList(file.getAbsolutePath()));
                    Log.i("=====", "若是文件目录。继续读2" + file.getName().toString() + file.getPath().toString());
                } else {
                    String fileName = file.getName();
                    // Only .jpg files whose name contains this device id and starts with a
                    // 14-digit date are listed.
                    if (fileName.endsWith(".jpg") && fileName.contains(deviceId) && fileName.matches("\\d{14}.*")) {

                        VideoShot videoShot = new VideoShot();
                        // The date is the first 14 characters of the file name.
                        videoShot.setDate(file.getName().substring(0,14));
                        videoShot.setSelect(false);
                        videoShot.setGroup(false);
                        videoShot.setPath(file.getPath());
                        fileList.add(videoShot);
                    }
                }
            }
        } else {

            // Showing the toast is wrapped, so a failure there is only logged.
            try {
                Toast.makeText(this, getString(R.string.no_photo), Toast.LENGTH_SHORT).show();
                Log.i("=====", "空目录" + fileList.size());
            } catch (Exception e) {
                Log.i("=====", "空目录" + e.toString());
            }
        }
        return fileList;
    }

    /**
     * Deletes each queued path that still exists on disk and then empties deleteFiles, the same
     * list the confirmation dialog fills on the main thread.
     */
    private class DeleteFileThread extends Thread {
        @Override
        public void run() {
            super.run();
            for (int i = 0; i < deleteFiles.size(); i++) {

                File file = new File(deleteFiles.get(i));
                if (file.exists()) {
                    file.delete();
                }
            }

            deleteFiles.clear();
        }
    }
}
