/*
 * An image view that draws an avatar from an AvatarViewBuilder. The caller fills the builder with
 * a picture path, a drawable resource, a name and a colour source, then passes it to show. show
 * sets the content description and whatever drawable build picks. build tries the sources in a
 * fixed order and returns the first that works, so a readable picture always wins over a drawable
 * or a name, whichever setters were called.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.belrozo.videobox.util.AvatarDrawable;
import com.belrozo.videobox.util.NameAvatarDrawable;

import java.io.File;

/**
 * An avatar: the picture at the builder's path when that file can be read, else the
 * builder's drawable, else the first letter of the name on the colour the name (or the jid, or a
 * fixed colour) picks.
 */
public class AvatarView extends AppCompatImageView {

    public AvatarView(@NonNull Context context) {
        super(context);
    }

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows what the builder describes; a null builder clears the view. */
    public void show(@Nullable AvatarViewBuilder builder) {
        if (builder == null) {
            setImageDrawable(null);
            setContentDescription(null);
            return;
        }
        // alt takes priority over name for accessibility; if both are null, the description is
        // cleared.
        setContentDescription(builder.alt != null ? builder.alt : builder.name);
        // build runs on the calling thread and may decode an image file from disk there.
        Drawable drawable = builder.build(getContext());
        setImageDrawable(drawable);
    }

    /** What an avatar shows: a picture path, a drawable, and the name to fall back on. */
    public static class AvatarViewBuilder {
        @Nullable
        String picPath;
        /**
         * 0 means no resource, since build only looks up the drawable when resId is not 0.
         */
        @DrawableRes
        int resId;
        @Nullable
        String drawableColorKey;
        @Nullable
        String name;
        @Nullable
        String alt;
        @Nullable
        String jid;
        /**
         * Boxed so that null can mean no fixed colour; the name avatar then keeps the colour its
         * key picks.
         */
        @Nullable
        Integer bgColor;

        @NonNull
        public AvatarViewBuilder setPicPath(@Nullable String path) {
            this.picPath = path;
            return this;
        }

        /** A drawable resource; with a colour key it is drawn on the background that key picks. */
        @NonNull
        public AvatarViewBuilder setDrawable(@DrawableRes int resId, @Nullable String colorKey) {
            this.resId = resId;
            this.drawableColorKey = colorKey;
            return this;
        }

        /** The name to draw and the text read out for the avatar. */
        @NonNull
        public AvatarViewBuilder setNameAndAlt(@Nullable String name, @Nullable String alt) {
            this.name = name;
            this.alt = alt;
            return this;
        }

        /** The name to draw, on the background its jid picks (stable across renames). */
        @NonNull
        public AvatarViewBuilder setNameAndJid(@Nullable String name, @Nullable String jid) {
            this.name = name;
            this.jid = jid;
            return this;
        }

        /** The name to draw, on a fixed background colour. */
        @NonNull
        public AvatarViewBuilder setNameAndBgColor(@Nullable String name, int color) {
            // A jid set earlier is kept. The colour key still comes from it, and build applies
            // bgColor over the result.
            this.name = name;
            this.bgColor = color;
            return this;
        }

        @Nullable
        Drawable build(@NonNull Context context) {
            // The path must name an existing regular file. A null or empty path, a missing file or
            // a directory skips straight to the drawable.
            if (picPath != null && !picPath.isEmpty() && new File(picPath).isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                // decodeFile gives null for a file it cannot decode, which also falls through to
                // the drawable, then to the name.
                if (bitmap != null) {
                    return new BitmapDrawable(context.getResources(), bitmap);
                }
            }
            if (resId != 0) {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                // Without a colour key, the resource drawable is returned as it is. A failed
                // lookup returns null, which leaves the view empty rather than falling back to the
                // name.
                if (drawable != null && drawableColorKey != null) {
                    return new AvatarDrawable(drawable, drawableColorKey);
                }
                return drawable;
            }
            // The colour key is the jid when set, else the name. For example, setNameAndAlt("Ann",
            // null) keys on "Ann", so renaming changes the colour, while setNameAndJid keeps it.
            NameAvatarDrawable nameAvatar = new NameAvatarDrawable(name, null, jid != null ? jid : name);
            // The fixed colour is set after construction, replacing the one the key picked.
            if (bgColor != null) {
                nameAvatar.setBackgroundColor(bgColor);
            }
            return nameAvatar;
        }
    }
}
