/*
 * Paints a round group avatar from slices. The constructor sorts member sources into two lists:
 * ready drawables, made from an existing local file or a cached bitmap resource, and pending
 * sources. draw() cuts the circle by member count into one disc, two halves, two left quarters
 * plus a right half, or four quarters. drawAvatar fills each slice from the ready drawables first,
 * then from pending sources drawn as name avatars, then with a stock image.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.androidlib.util.BitmapCache;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.videomeetings.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 群聊头像绘制类
 */
public class AvatarCollageDrawable extends Drawable {
    /**
     * Size of the list given to the constructor. Only this picks the layout in draw(), so five or
     * more members still show four slices, and 0 draws nothing.
     */
    private int count; // 群成员总人数

    @NonNull
    private List<Drawable> drawSlot = new ArrayList<>(); // 拿到的头像
    /**
     * Sources with no usable file or cached bitmap. They fill the slots after drawSlot runs out,
     * so resolved avatars come first whatever the input order. Inputs A (no file or resId), B
     * (existing file) and C (cached resId) give slots B, C, A.
     */
    @NonNull
    private List<AvatarSource> pendingItems = new ArrayList<>(); // 从缓存拿不到头像则拿名字

    /**
     * -1 marks that no alpha was set; drawAvatar forwards only values from 0 to 255.
     */
    private int alpha = -1;
    private ColorFilter colorFilter;

    /**
     * Walks items once. A source with a null or empty path and a negative resId is pending. A
     * non-empty path is used only if it names an existing regular file. A null or empty path with
     * a resId of 0 or more is looked up in BitmapCache. A null list throws, since size() is called
     * on it.
     */
    public AvatarCollageDrawable(List<AvatarSource> items) {
        this.count = items.size();
        for (int i = 0; i < items.size(); i++) {
            AvatarSource item = items.get(i);
            String filePath = item.filePath;
            if (filePath == null || filePath.length() == 0) {
                if (item.resId < 0) {
                    this.pendingItems.add(item);
                    continue;
                }
            }
            // 本地头像文件
            if (filePath != null && filePath.length() != 0) {
                File file = new File(filePath);
                // A missing file or a directory makes the item pending even when it also has a
                // resId, since this branch never looks at resId.
                if (!file.exists() || !file.isFile()) {
                    this.pendingItems.add(item);
                } else {
                    // 个人头像
                    this.drawSlot.add(new LogoDrawable(filePath));
                    if (this.drawSlot.size() >= this.count) {
                        break;
                    }
                }
            } else {
                // 通过 resId 获取头像
                int resId = item.resId;
                // A cache miss does not load the resource; the item is drawn as its name instead.
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(VideoBoxApplication.getInstance(), resId);
                if (bitmap != null) {
                    this.drawSlot.add(new BitmapDrawable(VideoBoxApplication.getInstance().getResources(), bitmap));
                } else {
                    this.pendingItems.add(item);
                }
            }
        }
    }

    public static class AvatarSource {
        public static final int UNSET = -1;
        public String name;
        public String filePath;
        public int resId = UNSET;
        public String label;

        /**
         * filePath and resId count only at construction, but name and label of a pending source
         * are read on every draw, so later edits to them show up.
         */
        public AvatarSource(String name, String filePath, int resId, String label) {
            this.name = name;
            this.filePath = filePath;
            this.resId = resId;
            this.label = label;
        }
    }

    /**
     * 绘制单个头像
     */
    private int drawAvatar(
        @NonNull Context context, @NonNull List<Drawable> drawables,
        @NonNull Canvas canvas, Paint paint,
        int currentPos, @NonNull Path path, @NonNull Rect rect
    ) {
        // 当前绘制个人头像在 drawSlot 中的索引
        Drawable avatar = null;
        // Picks slot content by position: entry currentPos of drawables if present, unless it is a
        // LogoDrawable that reports itself invalid.
        if (drawables.size() > currentPos) {
            Drawable res = drawables.get(currentPos);
            if (!(res instanceof LogoDrawable) || ((LogoDrawable) res).isValid()) {
                avatar = res;
            }
        }

        if (avatar == null) {
            // 当前绘制个人头像在 pendingItems 中的索引
            int newItemIndex = currentPos - drawables.size();
            // Positions past drawables index into pendingItems. With 2 ready and 1 pending,
            // position 2 gives pendingItems[0] and position 3 gives the stock image. An invalid
            // LogoDrawable yields a negative index and also falls to the stock image, not to a
            // name.
            if (newItemIndex >= 0 && newItemIndex < this.pendingItems.size()) {
                AvatarSource curItem = this.pendingItems.get(newItemIndex);
                avatar = new NameAvatarDrawable(curItem.name, curItem.label);
            } else { // 最后兜底
                avatar = context.getResources().getDrawable(R.drawable.zm_no_avatar);
            }
        }

        // Clips to the slice outline so the square bounds, which can reach past the slice, show
        // only inside it. save/restore keeps the clip from reaching the next slice or the outline.
        canvas.save();
        canvas.clipPath(path);

        if (avatar != null) {
            canvas.drawColor(Color.WHITE);
            avatar.setBounds(rect);
            if (alpha >= 0 && alpha <= 255) {
                avatar.setAlpha(alpha);
            }
            if (colorFilter != null) {
                avatar.setColorFilter(colorFilter);
            }
            avatar.draw(canvas);
        }
        canvas.restore();

        // The outline is stroked after restore, so it is not clipped. It uses a fresh 1dp white
        // antialiased paint that replaces the paint argument, so neighbouring slices meet at a
        // white seam.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ClickUtil.dip2px(VideoBoxApplication.getInstance(), 1.0F));
        canvas.drawPath(path, paint);
        // Position comes back unchanged; callers add 1 for the next slice.
        return currentPos;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // No members: nothing is drawn, not even the stock image.
        if (this.count <= 0) {
            return;
        }

        // 画布的边界
        Rect bounds = getBounds();
        // Only the width is used; non-square bounds get a width-by-width square at their top-left
        // corner. Geometry is built at the origin and then offset by bounds.left and bounds.top.
        final int width = bounds.width();

        final VideoBoxApplication instance = VideoBoxApplication.getNonNullInstance();

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 1. 画布为正方形。
        // 2. 绘制区域向内缩进 1dp。
        int STROKE_WIDTH = ClickUtil.dip2px(instance, 1.0F);
        // One member: a full circle inset by the stroke width so the 1dp outline stays inside the
        // bounds.
        if (this.count == 1) {
            Rect rect = new Rect(0, 0, width, width);
            rect.inset(STROKE_WIDTH, STROKE_WIDTH);
            rect.offset(bounds.left, bounds.top);

            float radius = rect.width() / 2f;
            // 圆形的裁切区域
            Path path = new Path();
            path.addCircle(rect.left + radius, rect.top + radius, radius, Path.Direction.CCW);

            drawAvatar(instance, this.drawSlot, canvas, paint, 0, path, rect);
        } else if (this.count == 2) { // 两个头像
            // Two members: left and right semicircles. Each avatar square is centred on its half
            // at (w/4, w/2), with a half-side equal to the distance to the half's far corners, so
            // it covers the whole half. Width 100 gives sqrt(25² + 50²) ≈ 55.9, and rect1 becomes
            // (-30, -5, 80, 105) after int truncation.
            final int EDGE_LENGTH = width / 4; // 画布宽度的四分之一
            final int RADIUS = width / 2; // 公共圆形的半径
            // 每个头像的半径
            double partialRadius = Math.sqrt(EDGE_LENGTH * EDGE_LENGTH + RADIUS * RADIUS);

            int currentPos = 0;
            // 圆形的裁切区域
            RectF clipable = new RectF(0, 0, width, width);
            clipable.inset(STROKE_WIDTH, STROKE_WIDTH);
            clipable.offset(bounds.left, bounds.top);

            float radius = clipable.width() / 2f;
            Path path1 = new Path();
            // On an empty path the arc starts the contour: 90° to 270° is the left half, closed by
            // its vertical chord.
            path1.arcTo(clipable, 90, 180);
            path1.lineTo(clipable.left + radius, clipable.bottom);
            path1.close();

            Rect rect1 = new Rect(
                (int) (width / 4f - partialRadius),
                (int) (width / 2f - partialRadius),
                (int) (width / 4f + partialRadius),
                (int) (width / 2f + partialRadius));
            rect1.offset(bounds.left, bounds.top);
            currentPos = drawAvatar(instance, this.drawSlot, canvas, paint, currentPos, path1, rect1);

            Path path2 = new Path();
            path2.arcTo(clipable, 270, 180);
            path2.lineTo(clipable.left + radius, clipable.top);
            path2.close();

            // The same square moved half the width right, centred on the right half at (3w/4,
            // w/2).
            rect1.offset(RADIUS, 0);
            drawAvatar(instance, this.drawSlot, canvas, paint, currentPos + 1, path2, rect1);
        } else if (this.count == 3) { // 三个头像
            // 画布宽度的四分之一
            final int EDGE_LENGTH = width / 4;
            // 每个头像半径的平方
            final double EDGE_INSCRIBED = EDGE_LENGTH * EDGE_LENGTH * 2;
            final int RADIUS = width / 2; // 公共圆形的半径
            // Left slices are quarters, so the half-side is half the diagonal of a w/2 square.
            // Width 100 gives 25·√2 ≈ 35.4 and rect1 (-10, -10, 60, 60).
            double partialRadius = Math.sqrt(EDGE_INSCRIBED); // 每个头像的半径

            int currentPos = 0;
            // 圆形的裁切区域
            RectF clipable = new RectF(0, 0, width, width);
            clipable.inset(STROKE_WIDTH, STROKE_WIDTH);
            clipable.offset(bounds.left, bounds.top);

            float radius = clipable.width() / 2f;
            Path dest = new Path();
            dest.arcTo(clipable, 180, 90);
            dest.lineTo(clipable.left + radius, clipable.top + radius);
            dest.lineTo(clipable.left, clipable.top + radius);
            dest.close();

            Rect rect1 = new Rect(
                (int) (width / 4f - partialRadius),
                (int) (width / 4f - partialRadius),
                (int) (width / 4f + partialRadius),
                (int) (width / 4f + partialRadius));
            rect1.offset(bounds.left, bounds.top);
            drawAvatar(instance, this.drawSlot, canvas, paint, currentPos, dest, rect1);

            Path dest1 = new Path();
            dest1.moveTo(clipable.left, clipable.top + radius);
            dest1.lineTo(clipable.left + radius, clipable.top + radius);
            dest1.lineTo(clipable.left + radius, clipable.bottom);
            dest1.arcTo(clipable, 90, 90);
            dest1.close();

            rect1.offset(0, RADIUS);
            // currentPos becomes 1 here, so the right half below takes slot 2, with the
            // half-rectangle size from the two-member case.
            currentPos = drawAvatar(instance, this.drawSlot, canvas, paint, currentPos + 1, dest1, rect1);

            double partialRadius2 = Math.sqrt(RADIUS * RADIUS + EDGE_LENGTH * EDGE_LENGTH);

            Path dest2 = new Path();
            dest2.arcTo(clipable, 270, 180);
            dest2.lineTo(clipable.left + radius, clipable.top);
            dest2.close();

            Rect rect2 = new Rect(
                (int) (3f * width / 4f - partialRadius2),
                (int) (width / 2f - partialRadius2),
                (int) (3f * width / 4f + partialRadius2),
                (int) (width / 2f + partialRadius2)
            );
            rect2.offset(bounds.left, bounds.top);
            drawAvatar(instance, this.drawSlot, canvas, paint, currentPos + 1, dest2, rect2);
        } else if (this.count >= 4) { // 四个头像
            // 画布宽度的四分之一
            final int EDGE_LENGTH = width / 4;
            // 每个头像半径的平方
            double EDGE_INSCRIBED = EDGE_LENGTH * EDGE_LENGTH * 2;
            // Four quarters in slot order top-left, top-right, bottom-left, bottom-right, all with
            // the quarter-square size.
            double partialRadius = Math.sqrt(EDGE_INSCRIBED); // 每个头像的半径

            int currentPos = 0;
            // 圆形的裁切区域
            RectF clipable = new RectF(0, 0, width, width);
            clipable.inset(STROKE_WIDTH, STROKE_WIDTH);
            clipable.offset(bounds.left, bounds.top);

            float radius = clipable.width() / 2f;
            Path path1 = new Path();
            path1.arcTo(clipable, 180, 90);
            path1.lineTo(clipable.left + radius, clipable.top + radius);
            path1.lineTo(clipable.left, clipable.top + radius);
            path1.close();

            Rect rect1 = new Rect(
                (int) (width / 4f - partialRadius),
                (int) (width / 4f - partialRadius),
                (int) (width / 4f + partialRadius),
                (int) (width / 4f + partialRadius));
            rect1.offset(bounds.left, bounds.top);
            currentPos = drawAvatar(instance, this.drawSlot, canvas, paint, currentPos, path1, rect1);

            Path path2 = new Path();
            path2.arcTo(clipable, 270, 90);
            path2.lineTo(clipable.left + radius, clipable.top + radius);
            path2.lineTo(clipable.left + radius, clipable.top);
            path2.close();
            // Each offset moves the one square to the next quarter: right, then down and back
            // left, then right.
            rect1.offset(width / 2, 0);
            currentPos = drawAvatar(instance, this.drawSlot, canvas, paint, currentPos + 1, path2, rect1);

            Path path3 = new Path();
            path3.moveTo(clipable.left, clipable.top + radius);
            path3.lineTo(clipable.left + radius, clipable.top + radius);
            path3.lineTo(clipable.left + radius, clipable.bottom);
            path3.arcTo(clipable, 90, 90);
            path3.close();
            rect1.offset(-width / 2, width / 2);
            currentPos = drawAvatar(instance, this.drawSlot, canvas, paint, currentPos + 1, path3, rect1);

            Path path4 = new Path();
            path4.moveTo(clipable.left + radius, clipable.bottom);
            path4.lineTo(clipable.left + radius, clipable.top + radius);
            path4.lineTo(clipable.right, clipable.top + radius);
            path4.arcTo(clipable, 0, 90);
            path4.close();
            rect1.offset(width / 2, 0);
            drawAvatar(instance, this.drawSlot, canvas, paint, currentPos + 1, path4, rect1);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
