/*
 * Opens the camera module's galleries and device screen, either through the LorreNo package from
 * JS or by the taps a user would make. It then checks grouping by day, selection, deletion and
 * navigation. file() creates empty files in external storage whose names carry a timestamp and a
 * device id, so each test controls which entries a screen lists. Every screen is built from the
 * intent that the module or the previous screen started. Grids are measured and laid out at
 * 720×1280 before view holders are looked up, so holders exist for the adapter positions used.
 */
package com.lorreno.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.JsSide;
import com.lorreno.demo.adpter.PhoneVideoAdapter;
import com.lorreno.demo.adpter.VideoShotAdapter;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.entity.VideoShot;
import com.lorreno.demo.listview.PhoneVideoActivity;
import com.lorreno.demo.listview.SDCardDownloadActivity;
import com.lorreno.demo.listview.VideoShotActivity;
import com.lorreno.demo.mediaplay.DeviceActivity;
import com.lorreno.demo.mediaplay.MediaPlayActivity;
import com.lorreno.demo.mediaplay.PhoneVideoPlayActivity;
import com.lorreno.demo.mediaplay.VideoShotShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lorreNo.LorreNoPackage;

/** The camera module's galleries and device screen, opened as the module or the user opens them. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {
    private JsSide js;

    @Before
    public void setUp() {
        js = new JsSide(RuntimeEnvironment.getApplication()).add(new LorreNoPackage());
    }

    private static File file(String folder, String name) throws Exception {
        // Parent folders are created first, and createNewFile must return true, so a name repeated
        // within a test fails here.
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted, so the next assertion sees its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> dates(List<? extends VideoShot> shots) {
        List<String> dates = new ArrayList<>();
        for (VideoShot shot : shots) {
            // Headers carry only the day and file entries the full stamp, so this list shows both
            // the grouping and the order.
            dates.add(shot.getDate());
        }
        return dates;
    }

    /** A selection ends with editing: the entry tapped again after that is counted once. */
    private static void selectionEndsWithEditing(View root, RecyclerView grid) {
        // Two rounds: if leaving edit mode kept the selection, tapping the same entry in the
        // second round would not give a count of 1.
        for (int round = 0; round < 2; round++) {
            click(root, R.id.btn_editor);
            grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 720, 1280);
            // Position 0 is a header, so position 1 is the first file under it.
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertEquals("1", ((TextView) root.findViewById(R.id.tv_select_num)).getText().toString());
            click(root, R.id.btn_editor);
        }
    }

    @Test
    public void screenshotsGroupedByDaySelectedAndDeleted() throws Exception {
        File older = file("ExampleVendorShot", "20261216101010_4K00001.jpg");
        File morning = file("ExampleVendorShot", "20261217080000_4K00001.jpg");
        File later = file("ExampleVendorShot", "20261217093000_4K00001.jpg");
        // Same folder but another device id, so the gallery for 4K00001 must leave it out and
        // deletion must keep it.
        File other = file("ExampleVendorShot", "20261217090000_4K00009.jpg");
        js.call("LorreNo", "getLorreNoScreensShotsImageList", "[\"4K00001\"]");
        VideoShotActivity screen = Robolectric.buildActivity(VideoShotActivity.class, nextStarted()).setup().get();
        View root = screen.getWindow().getDecorView();
        RecyclerView grid = (RecyclerView) root.findViewById(R.id.recyclerview);
        VideoShotAdapter adapter = (VideoShotAdapter) grid.getAdapter();
        // newest day first, its header first, newest file first
        assertEquals("[20261217, 20261217093000, 20261217080000, 20261216, 20261216101010]",
                dates(adapter.getVideoShot()).toString());

        // tapping a picture shows it among that day's pictures
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        // Position 2 is the second file of the newest day; the viewer gets that day's paths and a
        // position that selects the tapped file.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent show = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoShotShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(morning.getPath(), show.getStringArrayExtra("image_urls")[show.getIntExtra("position", -1)]);
        // Builds the viewer to check that it starts from this intent.
        Robolectric.buildActivity(VideoShotShowActivity.class, show).setup();

        selectionEndsWithEditing(root, grid);
        // edit, select all (headers are not counted), delete
        click(root, R.id.btn_editor);
        click(root, R.id.select_all);
        // Two headers are skipped, so three files are counted, and the button text switches to
        // cancel-all.
        assertEquals("3", ((TextView) root.findViewById(R.id.tv_select_num)).getText().toString());
        assertEquals(screen.getString(R.string.cancel_all), ((TextView) root.findViewById(R.id.select_all)).getText().toString());
        click(root, R.id.btn_delete);
        // Deletion asks first; confirming the dialog empties the adapter and hides the bottom bar.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_sure).performClick();
        assertTrue(adapter.getVideoShot().isEmpty());
        assertEquals(View.GONE, root.findViewById(R.id.ll_mycollection_bottom_dialog).getVisibility());
        // Files disappear asynchronously, so this polls up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && (older.exists() || morning.exists() || later.exists()); i++) {
            Thread.sleep(20);
        }
        assertFalse(older.exists() || morning.exists() || later.exists());
        assertTrue(other.exists());
    }

    @Test
    public void phoneVideosAndCardRecordingsOpenTheirPlayer() throws Exception {
        File video = file("BradeniaShot", "20261217080000_4K00001.mp4");
        // The SD suffix marks a card recording: the phone gallery lists both files, the card
        // gallery only this one.
        File sd = file("BradeniaShot", "20261217090000_4K00001SD.mp4");
        js.call("LorreNo", "clickPhoneVideo", "[\"4K00001\"]");
        PhoneVideoActivity phone = Robolectric.buildActivity(PhoneVideoActivity.class, nextStarted()).setup().get();
        RecyclerView grid = (RecyclerView) phone.findViewById(R.id.recyclerview);
        // One day header, then the later file before the earlier one.
        assertEquals("[20261217, 20261217090000, 20261217080000]",
                dates(((PhoneVideoAdapter) grid.getAdapter()).getPhoneVideo()).toString());
        selectionEndsWithEditing(phone.getWindow().getDecorView(), grid);

        js.call("LorreNo", "goToSDCardDownloadVedio", "[\"4K00001\"]");
        SDCardDownloadActivity card = Robolectric.buildActivity(SDCardDownloadActivity.class, nextStarted()).setup().get();
        grid = (RecyclerView) card.findViewById(R.id.recyclerview);
        assertEquals("[20261217, 20261217090000]", dates(((PhoneVideoAdapter) grid.getAdapter()).getPhoneVideo()).toString());
        selectionEndsWithEditing(card.getWindow().getDecorView(), grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        // Position 1 is the only card recording; its path is handed to the player.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(card).getNextStartedActivity();
        assertEquals(sd.getPath(), play.getStringExtra("path"));
        PhoneVideoPlayActivity player = Robolectric.buildActivity(PhoneVideoPlayActivity.class, play).setup().get();
        assertTrue(((android.widget.VideoView) player.findViewById(R.id.video_view)).isPlaying());
        // The selection rounds above must not have deleted anything.
        assertTrue(video.exists());
    }

    @Test
    public void finishBroadcastClosesTheGalleries() throws Exception {
        // Both galleries read the device id from this extra.
        Intent intent = new Intent().putExtra("deviceId", "4K00001");
        VideoShotActivity shots = Robolectric.buildActivity(VideoShotActivity.class, intent).setup().get();
        SDCardDownloadActivity card = Robolectric.buildActivity(SDCardDownloadActivity.class, intent).setup().get();
        // One broadcast closes every open gallery; idling delivers it on the main looper.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("finish"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shots.isFinishing());
        assertTrue(card.isFinishing());
        // left with back, the card gallery lets its receiver go
        Robolectric.buildActivity(SDCardDownloadActivity.class, intent).setup().pause().stop().destroy();
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(registered.getIntentFilter().hasAction("finish"));
        }
    }

    @Test
    public void deviceScreenOpensTheFirstChannelsScreens() throws Exception {
        // The shared instance gets a server and token before the device screen is built.
        Business.getInstance().init("", "", "127.0.0.1:4443");
        Business.getInstance().setToken("lorreno-test-token");
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = device.getWindow().getDecorView();
        // Once the looper is idle, the loading view is gone.
        assertEquals(View.GONE, root.findViewById(R.id.query_load).getVisibility());
        click(root, R.id.device_livevideo);
        Intent live = shadowOf(device).getNextStartedActivity();
        assertEquals(MediaPlayActivity.class.getName(), live.getComponent().getClassName());
        // The live UUID is the device id, a dash and channel 0.
        assertEquals("4K00001-0", live.getStringExtra("UUID"));
        click(root, R.id.device_cloudvideo);
        // Cloud video opens a screen with TYPE 3.
        assertEquals(3, shadowOf(device).getNextStartedActivity().getIntExtra("TYPE", 0));
        click(root, R.id.device_message);
        assertEquals("4K00001", shadowOf(device).getNextStartedActivity().getStringExtra("sn"));
        click(root, R.id.videoShot);
        Intent shots = shadowOf(device).getNextStartedActivity();
        assertEquals("4K00001", shots.getStringExtra("deviceId"));
        Robolectric.buildActivity(VideoShotActivity.class, shots).setup();
        click(root, R.id.phoneVideo);
        // Each gallery must start from the intent the device screen built.
        Robolectric.buildActivity(PhoneVideoActivity.class, shadowOf(device).getNextStartedActivity()).setup();
    }
}
