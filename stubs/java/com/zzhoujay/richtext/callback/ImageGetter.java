// Stands in for RichText's ImageGetter (com.zzhoujay.richtext.callback), as a class the app extends:
// getDrawable loads the holder's source (a URL or a file path) into a Drawable; runs off the main
// thread.
package com.zzhoujay.richtext.callback;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichTextConfig;

import java.io.InputStream;
import java.net.URL;

public class ImageGetter {

    public Drawable getDrawable(ImageHolder holder, RichTextConfig config, TextView textView) {
        String source = holder.getSource();
        Drawable drawable = null;
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                InputStream in = new URL(source).openStream();
                try {
                    drawable = Drawable.createFromStream(in, source);
                } finally {
                    in.close();
                }
            } else {
                drawable = Drawable.createFromPath(source);
            }
        } catch (Exception ignored) {
            // an image that cannot be read stays out of the text
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
