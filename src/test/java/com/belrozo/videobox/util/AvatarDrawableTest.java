/*
 * Draws avatars into small bitmaps and samples pixels to check which palette colour was used.
 * AvatarDrawable picks its background from the sum of the name's characters modulo 12 palette
 * entries. AvatarCollageDrawable splits its bounds among its members and draws a name avatar when
 * a member's picture path points nowhere or is null.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import us.zoom.videomeetings.R;

/**
 * Native graphics mode makes drawing fill real pixels, so getPixel returns the colours that were
 * actually drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarDrawableTest {

    /**
     * Renders the drawable for the given name into a 10 by 10 bitmap and returns the centre pixel,
     * which the tests read as the background colour.
     */
    private static int drawnBackground(String name) {
        AvatarDrawable d = new AvatarDrawable(null, name);
        d.setBounds(0, 0, 10, 10);
        Bitmap bm = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(bm));
        return bm.getPixel(5, 5);
    }

    @Test
    public void avatarBackgroundIsPickedFromTheNameByCharSumModuloPalette() {
        Context ctx = ApplicationProvider.getApplicationContext();
        // "ab": (97 % 12 = 1, then (1 + 98) % 12 = 3) -> the 4th colour
        assertEquals(ctx.getColor(R.color.zm_abbr_avatar_bg_4), drawnBackground("ab"));
        // no name -> the first colour
        assertEquals(ctx.getColor(R.color.zm_abbr_avatar_bg_1), drawnBackground(null));
        // Drawing the same name twice must give the same colour, so the choice depends only on the
        // name.
        assertEquals(drawnBackground("Ann Lee"), drawnBackground("Ann Lee"));
    }

    @Test
    public void groupCollageShowsNameAvatarsForMembersWithoutPictures() {
        Context ctx = ApplicationProvider.getApplicationContext();
        // The first member has a path to a file that does not exist and the second has no path at
        // all. Both are expected to draw their name avatar.
        List<AvatarCollageDrawable.AvatarSource> members = Arrays.asList(
                new AvatarCollageDrawable.AvatarSource("ab", "/no/such/file.png", AvatarCollageDrawable.AvatarSource.UNSET, null),
                new AvatarCollageDrawable.AvatarSource("b", null, AvatarCollageDrawable.AvatarSource.UNSET, null));
        AvatarCollageDrawable d = new AvatarCollageDrawable(members);
        d.setBounds(0, 0, 200, 200);
        Bitmap bm = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(bm));
        // two members: left half is the first, right half the second, each on its name's colour
        assertEquals(ctx.getColor(R.color.zm_abbr_avatar_bg_4), bm.getPixel(40, 60));
        // "b" = 98 % 12 = 2 -> the 3rd colour
        assertEquals(ctx.getColor(R.color.zm_abbr_avatar_bg_3), bm.getPixel(160, 60));
    }
}
