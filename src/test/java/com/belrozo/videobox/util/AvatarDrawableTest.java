package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarDrawableTest {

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
        assertEquals(drawnBackground("Ann Lee"), drawnBackground("Ann Lee"));
    }
}
