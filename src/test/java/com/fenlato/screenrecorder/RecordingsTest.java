/*
 * Checks MainActivity's recordings list against real files written into the folders that
 * RecordingFlags reports. It covers order, size and date text, reloads on resume and on
 * pull-to-refresh, play and share intents through a FileProvider content Uri, and delete with a
 * confirmation step. setUp lays external storage out as a device does and clears FileProvider's
 * cached roots before creating both folders. Fixture times are fixed offsets from NOW. Listing
 * runs on WorkerExecutor and its results come back to the main looper, so settle alternates idling
 * the looper with waiting on the worker before anything is asserted.
 */
package com.fenlato.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.fragment.FragmentMyRecording;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import app.worker.WorkerExecutor;
import recording.RecordingFlags;

/** The recordings tab (page 1 of MainActivity) lists, reloads, plays, shares and deletes. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * Fixed clock base: modified times are NOW minus an age, so the order does not depend on the
     * wall clock; an age of 60_000 means one minute before NOW.
     */
    private static final long NOW = 1_700_000_000_000L;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File primary;
    private File secondary;

    @Before
    public void setUp() throws Exception {
        // The device keeps the public Movies folder under external storage; Robolectric's temp
        // folders do not, so the host is laid out as the device is.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());
        // FileProvider keeps its roots in a static map, which outlives a test's temp folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static; emptying it makes FileProvider build its roots again
        // against this test's storage directory.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Read after the storage root is set; mkdirs creates any missing parents and does nothing
        // if the folder already exists.
        primary = new File(RecordingFlags.getPrimaryDir());
        secondary = new File(RecordingFlags.getSecondaryDir());
        primary.mkdirs();
        secondary.mkdirs();
    }

    private static File put(File dir, String name, int size, long age) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes size zero bytes, so the file's length equals size exactly.
            out.write(new byte[size]);
        }
        // A negative age puts the time after NOW, as newest.mp4 with -1000 does.
        f.setLastModified(NOW - age);
        return f;
    }

    /** Three recordings (two folders, different ages and sizes), plus a text file and a folder. */
    private File[] putRecordings() throws IOException {
        // 1536 bytes and 2048 bytes are the sizes the list shows as "1.5 KB" and "2 KB".
        File oldest = put(primary, "old.mp4", 1536, 3_600_000);
        File newest = put(secondary, "new.mp4", 2048, 60_000);
        File middle = put(primary, "mid.mp4", 100, 600_000);
        // A non-mp4 file and a directory named like a recording; the tests expect both to be left
        // out.
        put(primary, "notes.txt", 10, 0);
        new File(primary, "sub.mp4").mkdir();
        // Returned newest first (1 minute, 10 minutes and 1 hour old), which is the order the list
        // must show.
        return new File[]{newest, middle, oldest};
    }

    /** Main looper, then the worker that lists the folders, then the main looper again. */
    private static void settle() throws InterruptedException {
        // First idle lets the main thread post the listing to the worker; the latch task returns
        // once the worker reaches it; a second round covers work the first results start, and the
        // last idle delivers the final results.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            WorkerExecutor.instance.execute(done::countDown);
            // Blocks with no timeout if the worker never runs the latch task.
            done.await();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity and taps the videos tab. */
    private void openVideosTab() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        ((ViewGroup) activity.getBinding().tabLayout.getChildAt(0)).getChildAt(1).performClick();
        settle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recordings_recycler_view);
    }

    private View emptyView() {
        return activity.findViewById(R.id.recordings_empty_view);
    }

    private View row(int i) {
        RecyclerView rv = list();
        // An exact 720x1280 measure and layout make the RecyclerView bind its rows, so view
        // holders exist for the positions that fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        // Throws a NullPointerException if no view holder is bound for that position.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void menu(int row, int item) {
        row(row).findViewById(R.id.file_popup_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the chosen item, then idles so the
        // action's follow-up runs.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsRecordingsNewestFirstAndReloads() throws Exception {
        File[] files = putRecordings();
        openVideosTab();
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals(View.GONE, emptyView().getVisibility());
        for (int i = 0; i < 3; i++) assertEquals(files[i].getName(), text(row(i), R.id.file_name_text_view));
        // Row 0 (2048 bytes) shows "2 KB" and row 2 (1536 bytes) shows "1.5 KB".
        assertEquals("2 KB", text(row(0), R.id.file_size_text_view));
        assertEquals("1.5 KB", text(row(2), R.id.file_size_text_view));
        // Formatted in the default time zone, the same way the expected value is built here.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(files[0].lastModified())),
                text(row(0), R.id.file_date_text_view));

        // A new recording shows after the app comes back, and after a pull.
        put(primary, "newer.mp4", 10, 0);
        controller.pause().resume();
        settle();
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals("newer.mp4", text(row(0), R.id.file_name_text_view));

        // One second after NOW, so it sorts above newer.mp4 after the pull.
        put(secondary, "newest.mp4", 10, -1000);
        SmartRefreshLayout refresh = activity.findViewById(R.id.recordings_refresh_layout);
        refresh.autoRefresh(0);
        settle();
        assertEquals(5, list().getAdapter().getItemCount());
        assertEquals("newest.mp4", text(row(0), R.id.file_name_text_view));
        // The refresh has finished once the reload has settled.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void showsEmptyViewWithoutRecordings() throws Exception {
        // Only a non-mp4 file exists, so the list is empty.
        put(primary, "notes.txt", 10, 0);
        openVideosTab();
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, emptyView().getVisibility());
    }

    @Test
    public void tapOnRowPlaysVideoThroughContentUri() throws Exception {
        File[] files = putRecordings();
        openVideosTab();
        row(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertContentUriOf(files[0], view.getData());
    }

    @Test
    public void withoutPlayerShowsNoPlayerDialog() throws Exception {
        putRecordings();
        openVideosTab();
        // Turned on after the tab is open, so only the play intent, which nothing resolves,
        // throws.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was started; instead a dialog with the no-player title is shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("没有视频播放软件", shadowOf(dialog).getTitle());
    }

    @Test
    public void shareSendsFileProviderUriInChooser() throws Exception {
        File[] files = putRecordings();
        openVideosTab();
        // Row 2 is the oldest file, old.mp4.
        menu(2, R.id.item_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertContentUriOf(files[2], send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesTappedRowAndCancelKeepsIt() throws Exception {
        File[] files = putRecordings();
        openVideosTab();
        menu(1, R.id.item_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and leaves the file and the row in place.
        confirm.findViewById(R.id.choice_negative).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(files[1].exists());
        assertEquals(3, list().getAdapter().getItemCount());

        menu(1, R.id.item_delete);
        // Confirming and idling deletes the file and removes its row.
        ShadowDialog.getLatestDialog().findViewById(R.id.choice_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(files[1].exists());
        assertTrue(files[0].exists() && files[2].exists());
        assertEquals(2, list().getAdapter().getItemCount());
        // The rows shift up, so the oldest file is now row 1.
        assertEquals(files[2].getName(), text(row(1), R.id.file_name_text_view));
        assertEquals(View.GONE, emptyView().getVisibility());

        // Row 0 is deleted twice, which empties the list and shows the empty view.
        for (int i = 0; i < 2; i++) {
            menu(0, R.id.item_delete);
            ShadowDialog.getLatestDialog().findViewById(R.id.choice_positive).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, emptyView().getVisibility());
        assertFalse(files[0].exists() || files[2].exists());
    }

    /** A FileProvider Uri that the app's provider resolves back to the file. */
    private void assertContentUriOf(File file, Uri uri) throws Exception {
        // The Uri must be a content Uri with the app's FileProvider authority, not a file path.
        assertEquals("content", uri.getScheme());
        assertEquals("com.fenlato.screenrecorder.fileprovider", uri.getAuthority());
        // Querying through the app's provider must return the file's own name and its byte length.
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }
}
