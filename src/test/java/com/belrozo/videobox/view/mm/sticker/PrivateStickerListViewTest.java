/*
 * Robolectric tests of the sticker grid. Each test builds a real activity and sets the grid as its
 * content. It feeds stickers in through submitStickers and insertSticker. It then forces measure,
 * layout and a main-looper idle so that view holders exist before any cell is read. One test
 * checks the item count and order after inserts, and that a long press shows a preview popup which
 * a release hides. The other checks that inserting a downloaded picture's path fills a cell that
 * was already shown without a bitmap.
 */
package com.belrozo.videobox.view.mm.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrivateStickerListViewTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so the picture file
     * written below never outlives its test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void gridAddsAnInsertedStickerAndPreviewsAPressedOneUntilReleased() {
        // setup() drives the activity through create, start and resume, so it has a window that
        // the preview popup can attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateStickerListView grid = new PrivateStickerListView(activity);
        activity.setContentView(grid);
        // The grid starts from two stickers, s1 and s2, neither with a picture yet.
        grid.submitStickers(Arrays.asList(new StickerItem("s1", null), new StickerItem("s2", null)));
        // a sticker token and a sticker file name both name a sticker; other text does not
        grid.insertSticker("[sticker:s3]", 0);
        grid.insertSticker("/stickers/s2.png", 0);
        grid.insertSticker("[sticker:s4]", 1);
        // Two stickers plus three inserts end at three items: s2 was already in the list, and
        // position 0 is checked below to hold s3.
        assertEquals(3, grid.getAdapter().getItemCount());
        // An exact 1000 by 1000 measure and layout, followed by idling the main looper, let the
        // grid bind its cells; findViewHolderForAdapterPosition only finds holders for laid-out
        // children.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        // Each cell carries its StickerItem as its view tag, which is how the test learns which
        // sticker a cell shows.
        assertEquals("s3", ((StickerItem) first.getTag()).getStickerId());
        first.performLongClick();
        // The shadow application reports the popup most recently shown anywhere in the app, which
        // here is the long-press preview.
        PopupWindow preview = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(preview);
        assertTrue(preview.isShowing());

        // The arguments are down time 0, event time 0, ACTION_UP, x 1, y 1 and meta state 0.
        // Lifting the finger is what ends the preview.
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(preview.isShowing());
    }

    @Test
    public void aStickersDownloadedPictureShowsInItsCell() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateStickerListView grid = new PrivateStickerListView(activity);
        activity.setContentView(grid);
        grid.submitStickers(Arrays.asList(new StickerItem("s1", null)));
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        ImageView cell = (ImageView) grid.findViewHolderForAdapterPosition(0).itemView;
        // Before its picture exists, the cell already holds a BitmapDrawable, but one with no
        // bitmap.
        assertNull(((BitmapDrawable) cell.getDrawable()).getBitmap());

        // the picture of s1 arrives
        File picture = folder.newFile("s1.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 4 by 4 ARGB_8888 bitmap compressed to PNG at quality 100 gives the file real,
            // decodable content.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file is named s1.png, so inserting its path should reach the existing s1 cell rather
        // than add a new one.
        grid.insertSticker(picture.getPath(), 0);
        // Laying out again and idling the looper let the rebind run before the cell is read.
        grid.layout(0, 0, 1000, 1000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The holder is looked up again because rebinding may leave a different view at position
        // 0.
        cell = (ImageView) grid.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(((BitmapDrawable) cell.getDrawable()).getBitmap());
    }
}
