/*
 * Lists the .mp4 recordings for one device found under a folder on external storage. It shows them
 * in a three-column grid grouped by the first eight digits of each file-name timestamp, and lets
 * the user play or delete them. onCreate sets up the views, loads the data and attaches the
 * listeners, in that order; loading runs getFileList, then handleList, then the adapter, and runs
 * again once write permission is granted. In check mode a tap opens the player with the file path;
 * in edit mode taps toggle selection, counted in index. Confirmed deletes remove entries from the
 * adapter list, and a background thread then deletes the files.
 */
package com.lorreno.demo.listview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.demo.R;
import com.lorreno.demo.adpter.PhoneVideoAdapter;
import com.lorreno.demo.adpter.SpacesItemDecoration;
import com.lorreno.demo.business.util.PermissionHelper;
import com.lorreno.demo.entity.PhoneVideo;
import com.lorreno.demo.mediaplay.PhoneVideoPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 本地视频
 * 
 */
public class PhoneVideoActivity extends BaseActivity implements PhoneVideoAdapter.OnItemClickListener {

    RecyclerView mRecyclerview;

    TextView mTvSelectNum;
    Button mBtnDelete;
    TextView mSelectAll;
    TextView mBtnEditor;
    // 底部dialog
    LinearLayout mLlMycollectionBottomDialog;

    private PhoneVideoAdapter shotAdapter = null;
    GridLayoutManager gridLayoutManager;
    /**
     * mEditMode switches between these two; editorStatus mirrors whether it is the edit mode.
     */
    private static final int MYLIVE_MODE_CHECK = 0;// 选择模式
    private static final int MYLIVE_MODE_EDIT = 1;// 编辑模式
    private int mEditMode = MYLIVE_MODE_CHECK;
	private List<PhoneVideo> mList = new ArrayList<>();

	private LinearLayout goBack;
	private boolean isSelectAll = false;


	private boolean editorStatus = false;

	/**
	 * Number of selected entries, kept in step with the adapter's selection flags and shown in
	 * mTvSelectNum.
	 */
	private int index = 0;
	/**
	 * Filled on delete confirmation and emptied by DeleteFileThread after it deletes those paths.
	 */
	private List<String> deleteFiles = new ArrayList<>();
    /**
     * Root folder scanned by getFileList, subfolders included.
     */
    private String imgPath = Environment.getExternalStorageDirectory()
            .getPath() + "/BradeniaShot/";
    private String deviceId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_video);
		initView();
		initData();
		initListener();
	}

	private void initView() {
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mTvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mSelectAll = (TextView) findViewById(R.id.select_all);
        mBtnEditor = (TextView) findViewById(R.id.btn_editor);
        mLlMycollectionBottomDialog = (LinearLayout) findViewById(R.id.ll_mycollection_bottom_dialog);
		goBack = (LinearLayout) findViewById(R.id.goBack);

        PermissionHelper.requestPermission(PhoneVideoActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
	}

	private void initData() {
        // The launching Intent must carry extras with "deviceId", or getExtras returns null here;
        // getFileList keeps only file names containing this id.
        deviceId = getIntent().getExtras().getString("deviceId");
        shotAdapter = new PhoneVideoAdapter(this);
        // Three columns; group headers span the whole row.
        gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        // Returning the span count (3) for a header gives it a full row, so each group's videos
        // start on a fresh row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // 日期分组标题占满一整行
                return shotAdapter.getItemViewType(position) == PhoneVideoAdapter.GROUP_ITEM_TYPE ? gridLayoutManager.getSpanCount() : 1;
            }

        });
        mRecyclerview.setLayoutManager(gridLayoutManager);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(5);
        mRecyclerview.addItemDecoration(spacesItemDecoration);
        mRecyclerview.setAdapter(shotAdapter);
        loadList();
	}

	/**
	 * Reads the folder into mList and shows it. Any failure while listing or parsing file names is
	 * only logged; mList then stays empty.
	 */
	private void loadList() {
        try {
            mList.clear();
            mList.addAll(handleList(getFileList(imgPath)));
            shotAdapter.notifyAdapter(mList, false);
        }catch (Exception e){
            Log.e("======", e.toString());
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

	private List<PhoneVideo> handleList(List<PhoneVideo> fileList) {
		// The reversed comparator iterates keys from largest to smallest, so a group keyed
		// 30000000 comes before one keyed 20000000.
		Map<Integer, List<PhoneVideo>> map = new TreeMap<>(new Comparator<Integer>() {
			@Override
			public int compare(Integer integer, Integer t1) {
				return t1.compareTo(integer);
			}
		});
		// Sorting first, by PhoneVideo's natural order, fixes the order of entries inside each
		// group before the reversal below.
		Collections.sort(fileList);
		for (PhoneVideo phoneVideo : fileList) {
			// getFileList only keeps names starting with 14 digits, so this eight-digit prefix
			// always parses and fits in an int.
			if (map.containsKey(Integer.parseInt(phoneVideo.getDate().substring(0, 8)))) {
				map.get(Integer.parseInt(phoneVideo.getDate().substring(0, 8))).add(phoneVideo);
			} else {
				List<PhoneVideo> subVideoList = new ArrayList<>();
				subVideoList.add(phoneVideo);
				map.put(Integer.parseInt(phoneVideo.getDate().substring(0, 8)), subVideoList);
			}
		}
		// The caller's list is emptied and reused as the output.
		fileList.clear();
		for (Integer key : map.keySet()) {
			// The header is appended and the group is then reversed, so it ends up first: sorted
			// [a, b] plus header H becomes [H, b, a].
			PhoneVideo phoneVideo = new PhoneVideo(key+"", "", true, false);
			List<PhoneVideo> videoList = map.get(key);
			videoList.add(phoneVideo);
			Collections.reverse(videoList);
			fileList.addAll(videoList);
			Log.d("=======date ", "" + key);
		}
		return fileList;
	}


	/**
	 * 设置按钮背景
	 * 
	 * @param index
	 */
	private void setBtnBackground(int index) {
		// Delete is enabled only while at least one entry is selected.
		if (index != 0) {
            mBtnDelete.setBackgroundResource(R.drawable.button_shape);
            mBtnDelete.setEnabled(true);
            mBtnDelete.setTextColor(Color.WHITE);
		} else {
            mBtnDelete.setBackgroundResource(R.drawable.button_noclickable_shape);
            mBtnDelete.setEnabled(false);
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
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void selectAllMain() {
		if (shotAdapter != null) {
			// Starts at the full list size and is reduced for each entry that is skipped below.
			index = shotAdapter.getPhoneVideo().size();
			if (!isSelectAll) {
				for (int i = 0, j = shotAdapter.getPhoneVideo().size(); i < j; i++) {
					// Entries whose path has at most two characters are left unselected and not
					// counted; for 10 entries with 2 such paths, index ends at 8.
					if (shotAdapter.getPhoneVideo().get(i).getPath().length() > 2) {
						shotAdapter.getPhoneVideo().get(i).setSelect(true);
					} else {
						index--;
					}
				}
                mBtnDelete.setEnabled(true);
                mSelectAll.setText(getString(R.string.cancel_all));
				isSelectAll = true;
			} else {
				for (int i = 0, j = shotAdapter.getPhoneVideo().size(); i < j; i++) {
					shotAdapter.getPhoneVideo().get(i).setSelect(false);
				}
				index = 0;
                mBtnDelete.setEnabled(false);
                mSelectAll.setText(getString(R.string.choose_all));
				isSelectAll = false;
			}
			shotAdapter.notifyDataSetChanged();
			setBtnBackground(index);
            mTvSelectNum.setText(String.valueOf(index));
		}
	}

	private void deleteVideo() {
		// With nothing selected no dialog is shown; the button is only disabled.
		if (index == 0) {
            mBtnDelete.setEnabled(false);
		} else {
			final AlertDialog builder = new AlertDialog.Builder(PhoneVideoActivity.this).create();

			// The custom layout is set after show so that it replaces the content the dialog puts
			// in place when it is first shown.
			builder.show();
			Window window = builder.getWindow();
			if (window != null) {
				builder.getWindow().setContentView(R.layout.pop_user);// 为确认框设置布局的xml文件
				TextView textView = (TextView) builder.findViewById(R.id.tv_msg);// 提示内容
				Button btnCancel = (Button) builder.findViewById(R.id.btn_cancle);// 确认框的取消按钮
				Button btnSure = (Button) builder.findViewById(R.id.btn_sure);// 确认框的确定按钮

				// The buttons get listeners only when all three views exist in the layout.
				if (null != textView && null != btnSure && null != btnCancel) {
					//根据选中的个数 设置不同的提示
					if (index == 1) {
                        textView.setText(getString(R.string.delete_tips));
					} else {
                        textView.setText(getString(R.string.delete_tips));
					}

					/** 取消按钮 **/
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 关闭对话框
							builder.dismiss();
						}
					});
					/** 确定按钮 **/
					btnSure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							deleteFiles.clear();
							// Walking from the end means removing an entry never shifts an entry
							// that has not yet been visited.
							for (int i = shotAdapter.getPhoneVideo().size(), j = 0; i > j; i--) {
								PhoneVideo phoneVideo = shotAdapter.getPhoneVideo().get(i - 1);
								if (phoneVideo.isSelect()) {
									deleteFiles.add(phoneVideo.getPath());
									shotAdapter.getPhoneVideo().remove(phoneVideo);
									index--;
								}
							}
                            // The remaining entries are regrouped by the same eight-digit prefix
                            // as in handleList; the size of each group decides below whether it
                            // stays.
                            Map<Integer, List<PhoneVideo>> map = new TreeMap<>();
							for (PhoneVideo phoneVideo : shotAdapter.getPhoneVideo()) {
								if (map.containsKey(Integer.parseInt(phoneVideo.getDate().substring(0, 8)))) {
									map.get(Integer.parseInt(phoneVideo.getDate().substring(0, 8))).add(phoneVideo);
								} else {
									List<PhoneVideo> subVideoList = new ArrayList<>();
									subVideoList.add(phoneVideo);
									map.put(Integer.parseInt(phoneVideo.getDate().substring(0, 8)), subVideoList);
								}
							}
							// 只剩日期标题的分组一并移除
							for (Integer key : map.keySet()) {
								List<PhoneVideo> videoList = map.get(key);
								if (videoList.size() == 1) {
									shotAdapter.getPhoneVideo().removeAll(videoList);
								}
								Log.d("=======VideoShot date", "" + key);
							}
							// All selected entries are gone, so the count, label and button return
							// to the empty state.
							index = 0;
                            mTvSelectNum.setText(String.valueOf(0));
							setBtnBackground(index);
							// The bottom bar is hidden once the list is empty.
							if (shotAdapter.getPhoneVideo().size() == 0) {
                                mLlMycollectionBottomDialog.setVisibility(View.GONE);
							}
							shotAdapter.notifyDataSetChanged();
							builder.dismiss();
							// Files are deleted off the UI thread, after the list has been
							// updated.
							new DeleteFileThread().start();
						}
					});
				}
			}
		}
	}
	/**
	 * 更新编辑模式状态
	 */
	private void updataEditMode() {
		//如果是选择模式，则更新为编辑模式。
		//如果是编辑模式，则更新为选择模式。
		mEditMode = (mEditMode == MYLIVE_MODE_CHECK) ? MYLIVE_MODE_EDIT : MYLIVE_MODE_CHECK;
		if (mEditMode == MYLIVE_MODE_EDIT) {
            mBtnEditor.setText(getString(R.string.cancel));
            mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            editorStatus = true;
		} else {
            mBtnEditor.setText(getString(R.string.edit));
            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            editorStatus = false;
			// Leaving edit mode clears every selection and resets the counters.
			clearAll();
		}
        // The adapter is told the new mode so it can redraw its items to match.
        shotAdapter.setEditMode(mEditMode);
	}

    /**
     * 清除所有状态
     */
	private void clearAll() {
        // Returns index, isSelectAll, the labels and the delete button to the unselected state.
        mTvSelectNum.setText(String.valueOf(0));
		index = 0;
		for (PhoneVideo video : shotAdapter.getPhoneVideo()) {
			video.setSelect(false);
		}
		isSelectAll = false;
        mSelectAll.setText(R.string.choose_all);
		setBtnBackground(0);
	}

	@Override
	public void onItemClickListener(int pos, List<PhoneVideo> videos) {
		PhoneVideo phoneVideo = videos.get(pos);
		// In edit mode a tap toggles selection; otherwise it opens the player.
		if (editorStatus) {
			boolean isSelect = phoneVideo.isSelect();
			if (!isSelect) {
				index++;
				phoneVideo.setSelect(true);
				// Reaching the size of the list passed in switches the label to cancel-all.
				if (index == videos.size()) {
					isSelectAll = true;
                    mSelectAll.setText(getString(R.string.cancel_all));
				}
			} else {
				phoneVideo.setSelect(false);
				index--;
				// Any deselection ends the select-all state.
				isSelectAll = false;
                mSelectAll.setText(getString(R.string.choose_all));
			}
			setBtnBackground(index);
            mTvSelectNum.setText(String.valueOf(index));
			// Only the tapped position is redrawn.
			shotAdapter.notifyItemChanged(pos);
		} else {
			Log.d("=======", "onclick" + phoneVideo.toString());
            Intent intent = new Intent(PhoneVideoActivity.this, PhoneVideoPlayActivity.class);
            intent.putExtra("path", phoneVideo.getPath());
            startActivity(intent);
		}

	}
    //获取视频路径
    private List<PhoneVideo> getFileList(String filesPath) {
        // Creates the folder when missing. Keeps the files ending in .mp4 whose name contains
        // deviceId and starts with a 14-digit date, nested folders' too, in the order listFiles
        // returns them.
        File fileS = new File(filesPath);
        // The folder is created when missing so that later scans find it.
        if (!fileS.exists()) {
            fileS.mkdirs();
        }
        // listFiles returns null when the folder cannot be read; that case only shows a toast and
        // returns the empty list.
        File[] files = fileS.listFiles();
        List<PhoneVideo> fileList = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    Log.i("=====", "若是文件目录。继续读1" + file.getName().toString()
                            + file.getPath().toString());
                    // Subfolders are read recursively, and their matches are added in place of the
                    // folder entry.
                    fileList.addAll(getFileList(file.getAbsolutePath()));
                    Log.i("=====", "若是文件目录。继续读2" + file.getName().toString()
                            + file.getPath().toString());
                } else {
                    String fileName = file.getName();
                    // The prefix check guarantees the 14 digits that setDate and handleList rely
                    // on.
                    if (fileName.endsWith(".mp4") && fileName.contains(deviceId) && fileName.matches("\\d{14}.*")) {
                        PhoneVideo phoneVideo = new PhoneVideo();
                        // The first 14 characters of the name, all digits, become the date.
                        phoneVideo.setDate(file.getName().substring(0, 14));
                        phoneVideo.setSelect(false);
                        phoneVideo.setGroup(false);
                        phoneVideo.setPath(file.getPath());
                        fileList.add(phoneVideo);
                    }
                }
            }
        }else {
            // A failure while showing the toast is only logged, and the empty list is still
            // returned.
            try {
                Toast.makeText(this, getString(R.string.no_photo), Toast.LENGTH_SHORT).show();
            Log.i("=====", "空目录" + fileList.size());
            }catch (Exception e){
                Log.i("=====", "空目录" + e.toString());
            }
        }
        return fileList;
    }

    /**
     * Deletes every path in deleteFiles, skipping those that no longer exist.
     */
    private class DeleteFileThread extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                for (int i = 0; i < deleteFiles.size(); i++) {
                    File delFile = new File(deleteFiles.get(i));
                    if (delFile.exists()) {
                        delFile.delete();
                    }
                }
                // The list is emptied only after the loop; if an exception stops the loop, it is
                // logged and the remaining paths stay in the list.
                deleteFiles.clear();
            } catch (Exception e) {
                Log.d("======", "" + e.toString());
            }
        }
    }
}
