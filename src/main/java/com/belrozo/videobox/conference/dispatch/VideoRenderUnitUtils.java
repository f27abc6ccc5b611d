/*
 * Builds the bitmaps and rectangles used by video render units. getUserAvatarBitmap draws a user's
 * avatar from a local or small picture path, from a phone or H323 drawable, or from a no-avatar
 * fallback. getAlignedRect fits a size inside a container while keeping its aspect ratio and
 * places it by alignment flags. getScaledRect and getMinSizeRect first enlarge a size and then
 * pass it to getAlignedRect. The addRenderImage helpers decode a file or draw a drawable into a
 * bitmap and add it to the unit over its whole area at a given z-order.
 */
package com.belrozo.videobox.conference.dispatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomLayoutAlignment;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IConfStatus;
import com.belrozo.videobox.util.BitmapUtil;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

public class VideoRenderUnitUtils {
    private static final String TAG = "ZmVideoRenderUnitUtils";
    /**
     * Passed to BitmapUtil.decodeBitmap as the size limit for decoded avatar pictures: 160000
     * pixels.
     */
    private static final int AVATAR_MAX_PIXELS = 400 * 400;
    @Nullable
    private static Paint sAvatarPaint;
    @Nullable
    private static Paint sBackgroundPaint;
    @Nullable
    private static Paint sBorderPaint;


    /**
     * Builds the avatar bitmap of the unit's user, falling back to the "no avatar" picture.
     *
     * @param unit render unit
     * @return avatar bitmap, or null if none could be created
     */
    @Nullable
    public static Bitmap getUserAvatarBitmap(@NonNull IZmVideoRenderUnit unit) {
        // The user is looked up in the unit's own conference instance. An unknown user id returns
        // null before any bitmap work.
        CmmUser user = ConfInstMgr.getInstance().getConfInst(unit.getConfInstType())
                .getUserById(unit.getUserId());
        if (user == null) {
            return null;
        }
        int width = unit.getRenderUnitArea().getWidth();
        int height = unit.getRenderUnitArea().getHeight();

        String imgPath = user.getSmallPicPath();
        String localPicPath = user.getLocalPicPath();
        boolean isPureCallInUser = user.isPureCallInUser();
        boolean isH323User = user.isH323User();
        Bitmap bitmap = null;
        Resources res = VideoBoxApplication.getNonNullInstance().getResources();
        Drawable nopic;
        IConfStatus confStatus = ConfInstMgr.getInstance().getConfStatus();
        // A missing conference status counts as avatars not allowed, unlike in
        // ShareUtils.buildUserAvatar, so the no-avatar fallback is drawn.
        if (confStatus != null && confStatus.isAvatarAllowed()) {
            if (isPureCallInUser || isH323User) {
                Drawable drawable = res.getDrawable(isPureCallInUser
                        ? R.drawable.zm_phone_inmeeting : R.drawable.zm_h323_inmeeting);
                // The bitmap side is the smallest of the unit's width, height and the drawable's
                // intrinsic width. For example, a 120x90 unit with a 200-wide drawable gives
                // 90x90. A side of 0 or less skips this step and falls through to the no-avatar
                // picture.
                int size = Math.min(Math.min(width, height), drawable.getIntrinsicWidth());
                if (size > 0) {
                    bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, size, size);
                    drawable.draw(canvas);
                }
            } else {
                // With no local picture path, the small picture path is tried. Decode errors are
                // swallowed and leave the bitmap null.
                if (StringUtils.isEmptyOrNull(localPicPath)) {
                    if (!StringUtils.isEmptyOrNull(imgPath)) {
                        try {
                            bitmap = BitmapUtil.decodeBitmap(imgPath, AVATAR_MAX_PIXELS, false, false);
                        } catch (Exception e) {
                            bitmap = null;
                        }
                        if (bitmap == null) {
                            if (!StringUtils.isEmptyOrNull(localPicPath)) {
                                try {
                                    bitmap = BitmapUtil.decodeBitmap(localPicPath,
                                            AVATAR_MAX_PIXELS, false, false);
                                } catch (Exception e) {
                                    bitmap = null;
                                }
                            }
                        }
                    }
                } else {
                    // A local picture path wins; the small picture path is the fallback when
                    // decoding the local one gives nothing.
                    try {
                        bitmap = BitmapUtil.decodeBitmap(localPicPath, AVATAR_MAX_PIXELS, false,
                                false);
                    } catch (Exception e) {
                        bitmap = null;
                    }
                    if (bitmap == null) {
                        if (!StringUtils.isEmptyOrNull(imgPath)) {
                            try {
                                bitmap = BitmapUtil.decodeBitmap(imgPath, AVATAR_MAX_PIXELS, false, false);
                            } catch (Exception e) {
                                bitmap = null;
                            }
                        }
                    }
                }
            }
        }

        // Every case with no avatar ends here: avatars disallowed, no picture paths, failed
        // decoding, or a zero-sized phone or H323 box. The fallback is drawn at its intrinsic
        // size.
        if (bitmap == null) {
            nopic = res.getDrawable(R.drawable.zm_conf_no_avatar);
            int w = nopic.getIntrinsicWidth();
            int h = nopic.getIntrinsicHeight();
            try {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                bitmap = null;
            }
            if (bitmap == null) {
                return null;
            }
            Canvas canvas = new Canvas(bitmap);
            nopic.setBounds(0, 0, w, h);
            nopic.draw(canvas);
        }

        // A bitmap with a zero side is recycled and dropped, so callers only ever get null or a
        // bitmap with both sides at least 1.
        if (bitmap != null && (bitmap.getWidth() == 0 || bitmap.getHeight() == 0)) {
            bitmap.recycle();
            bitmap = null;
        }

        return bitmap;
    }


    @NonNull
    public static Rect getScaledRect(int targetW, int targetH, int w, int h) {
        int originalW = w;
        if (w < targetW) {
            w = targetW;
            h = h * targetW / originalW;
        }
        if (h < targetH) {
            w = w * targetH / h;
            h = targetH;
        }
        // 262148: centered horizontally (4) and vertically (262144)
        return getAlignedRect(targetW, targetH, w, h, 262148);
    }

    @NonNull
    public static Rect getMinSizeRect(int containerW, int containerH, int minW, int minH) {
        int originW = minW;
        // The minimum side is 60 dp, converted to pixels for the current display.
        int minSize = ClickUtil.dip2px(VideoBoxApplication.getNonNullInstance(), 60);
        // Only a width below the minimum triggers enlargement, and the height is rechecked only
        // inside that branch. Example with 120 px minimum: 60x30 becomes 120x60, then 240x120.
        if (minW < minSize) {
            minW = minSize;
            minH = minH * minW / originW;
            if (minH < minSize) {
                minW = minW * minSize / minH;
                minH = minSize;
            }
        }
        // 262148: centered horizontally (4) and vertically (262144)
        return getAlignedRect(containerW, containerH, minW, minH, 262148);
    }

    @NonNull
    public static Rect getAlignedRect(int pw, int ph, int w, int h, int align) {
        Rect dest;
        // Shrinks first to the container width, then to its height, keeping the aspect ratio with
        // truncating integer math. Example: 600x300 in 300x200 becomes 300x150. It never enlarges.
        if (w > pw) {
            h = h * pw / w;
            w = pw;
        }
        if (h > ph) {
            w = w * ph / h;
            h = ph;
        }
        int left = 0;
        int right = 0;
        // An alignment value outside the three handled cases leaves left and right at 0, which
        // gives a zero-width rectangle. The same holds for the vertical switch below.
        switch (CustomLayoutAlignment.getXAlignment(align)) {
            case 1: // left
                left = 0;
                right = left + w;
                break;
            case 4: // center
                left = (pw - w) / 2;
                right = left + w;
                break;
            case 2: // right
                left = pw - w;
                right = left + w;
                break;
            default:
                break;
        }

        int top = 0;
        int bottom = 0;
        switch (CustomLayoutAlignment.getYAlignment(align)) {
            case 65536: // top
                top = 0;
                bottom = top + h;
                break;
            case 262144: // center
                // With centering in both directions, the 300x150 example in a 300x200 container
                // gives Rect(0,25,300,175).
                top = (ph - h) / 2;
                bottom = top + h;
                break;
            case 131072: // bottom
                top = ph - h;
                bottom = top + h;
                break;
            default:
                break;
        }
        dest = new Rect(left, top, right, bottom);
        return dest;
    }

    public static boolean isSubscribedVideoOn(@Nullable IZmUserSubscribingRenderUnit unit) {
        // The checks run cheapest first. Video disabled, GR mode, a null unit or a unit not
        // running all give false before the video object is queried.
        if (!AudioHelper.isVideoEnabled()) {
            return false;
        }
        if (GRMgr.getInstance().isInGR()) {
            return false;
        }
        if (unit != null) {
            if(!unit.isInRunning()){
                return false;
            }
            VideoSessionMgr videoObj = ConfInstMgr.getInstance().getConfInst(unit.getConfInstType()).getVideoObj();
            // Only video type 2 for this user counts as on. A missing video object gives false.
            return videoObj != null && videoObj.getVideoTypeByID(unit.getUserId()) == 2;
        }
        return false;
    }


    public static void addRenderImageFromPath(@NonNull IZmRenderUnit unit, @Nullable String path, int zOrder) {
        Bitmap bitmap;
        // Decoding is limited by the display width. A null or unreadable path, or a decoding
        // exception, adds nothing.
        int maxSize = ClickUtil.getDisplayWidth(VideoBoxApplication.getNonNullInstance());
        try {
            bitmap = BitmapUtil.decodeBitmap(path, maxSize, false, false);
        } catch (Exception e) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        ZmRenderUnitArea area = unit.getRenderUnitArea();
        int w = area.getWidth();
        int h = area.getHeight();
        // The image is placed over the unit's whole area from (0,0), whatever the decoded bitmap's
        // own size.
        unit.addRenderImage(bitmap, new Rect(0, 0, w, h), zOrder);
    }

    public static void addRenderImageFromDrawable(@NonNull IZmRenderUnit unit, @DrawableRes int drawableResId,
                                                  int zOrder) {
        ZmRenderUnitArea area = unit.getRenderUnitArea();
        int w = area.getWidth();
        int h = area.getHeight();
        Rect destination = new Rect(0, 0, w, h);

        Drawable drawable;
        try {
            drawable = VideoBoxApplication.getNonNullInstance().getDrawable(drawableResId);
        } catch (Exception e) {
            return;
        }
        if (drawable == null) {
            return;
        }

        Bitmap bitmap;
        w = destination.width();
        h = destination.height();
        // A unit area with a zero or negative side adds nothing. This also keeps createBitmap from
        // being called with an invalid size.
        if (w <= 0 || h <= 0) {
            return;
        }
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        if (bitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        // The drawable is drawn once into a bitmap the size of the area, and that bitmap is added
        // over the same area at the given z-order.
        drawable.draw(canvas);
        unit.addRenderImage(bitmap, destination, zOrder);
    }
}
