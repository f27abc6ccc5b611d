/*
 * Exercises ZmVirtualBackgroundMgr inside a joined meeting whose flags allow backgrounds and
 * adding and removing them. init builds the grid as None, Add, Blur, with None selected. Selection
 * moves from None to Blur, and then to a PNG picture added with onAddItem. The picture can be
 * removed only in edit mode and only because it was added by the user; its stored file goes with
 * it. A second test checks that decodeImage returns the size and pixels of a PNG and empty results
 * for a missing file.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.confapp.meeting.videoeffects.ZmVideoEffectsMgr;
import com.belrozo.videobox.conference.jni.StandInMeeting;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The background grid of my video: None, Add, Blur, then pictures; my own picture added and removed. */
@RunWith(RobolectricTestRunner.class)
public class VirtualBackgroundTest {

    @After
    public void leaveMeeting() {
        // Both singletons keep state between tests, so the background list, the effects state and
        // the meeting flags are all cleared here.
        ZmVirtualBackgroundMgr.getInstance().clear();
        ZmVideoEffectsMgr.getInstance().cleanUp();
        StandInMeeting.reset();
    }

    @Test
    public void blurThenMyOwnPictureIsChosenAndOnlyEditModeRemovesIt() throws Exception {
        StandInMeeting meeting = StandInMeeting.get();
        // The meeting is prepared and joined before its flags are set, and canSetVideoEffects must
        // hold before the grid is built.
        meeting.prepare(81234567890L, "Weekly", "", "Me");
        meeting.join();
        meeting.setOn("isVideoVirtualBkgndEnabled", true);
        meeting.setOn("canAddVBImageVideo", true);
        meeting.setOn("isAllowUserAddVBItems", true);
        meeting.setOn("canRemoveVBImageVideo", true);
        ZmVideoEffectsMgr effects = ZmVideoEffectsMgr.getInstance();
        assertTrue(effects.canSetVideoEffects());

        ZmVirtualBackgroundMgr vb = ZmVirtualBackgroundMgr.getInstance();
        // init reads the current flags; with adding allowed the grid is None, Add, Blur.
        vb.init();
        List<ConfVideoBackgroundItem> grid = vb.getItemData();
        assertEquals(3, grid.size());
        ConfVideoBackgroundItem none = grid.get(0);
        ConfVideoBackgroundItem blur = grid.get(2);
        assertTrue(none.isNoneBtn() && none.isSelected());
        assertTrue(grid.get(1).isAddBtn());
        // onSelectItem returns true when the selection changed. Picking Blur also clears None's
        // selection.
        assertTrue("Blur can be chosen while None is selected", vb.onSelectItem(blur, 0));
        assertFalse(none.isSelected());

        File picture = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "beach.png");
        // The 3x2 blue bitmap is written as a real PNG so that onAddItem has a readable file.
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The added picture goes to the end of the grid and takes the selection from Blur.
        assertTrue(vb.onAddItem(new ArrayList<>(Collections.singletonList(picture.getPath())), 0));
        ConfVideoBackgroundItem mine = grid.get(grid.size() - 1);
        assertTrue(mine.isSelfAddedVB() && mine.isSelected());
        assertFalse(blur.isSelected());
        assertTrue("kept in the store", new File(mine.getPath()).isFile());

        // Removal needs both edit mode and a user-added item. The picture fails outside edit mode,
        // and Blur fails even inside it.
        assertFalse("not in edit mode", vb.canRemoveItem(mine));
        effects.setInEditMode(true);
        assertFalse(vb.canRemoveItem(blur));
        assertTrue(vb.canRemoveItem(mine));
        assertTrue(vb.onRemoveItem(mine, 0));
        assertEquals(3, grid.size());
        // After the last item is removed the grid is back to three, and selection falls to the
        // item before it, Blur at index 2.
        assertTrue("the one before it is chosen", blur.isSelected());
        // onRemoveItem also deletes the stored file the item's path points to.
        assertFalse(new File(mine.getPath()).exists());
        // The source picture in the cache directory is separate from the item's path and is
        // deleted here.
        picture.delete();
    }

    @Test
    public void picturesDecodeToTheirPixelsAndUnreadableOnesToNothing() throws Exception {
        File picture = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "red.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] size = new int[2];
        // decodeImage writes width into size[0] and height into size[1], and returns one int per
        // pixel. A 4x2 picture therefore gives 8 entries, and entry 7, the last, is red like all
        // the others.
        int[] pixels = ZmVideoEffectsMgr.getInstance().decodeImage(picture.getPath(), size);
        assertEquals(4, size[0]);
        assertEquals(2, size[1]);
        assertEquals(8, pixels.length);
        assertEquals(Color.RED, pixels[7]);

        // For a path with no file the result is an empty array, and size[0] drops from the earlier
        // 4 to 0.
        int[] none = ZmVideoEffectsMgr.getInstance().decodeImage(picture.getPath() + ".gone", size);
        assertEquals(0, none.length);
        assertEquals(0, size[0]);
        picture.delete();
    }
}
