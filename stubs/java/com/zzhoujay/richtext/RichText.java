// Stands in for RichText (com.zzhoujay.richtext): from(html) or fromHtml(html), then into(textView),
// puts HTML into a TextView with Html.fromHtml. The text shows at once; when it holds images, a worker
// thread loads them through the image getter and sets the text again with them.
package com.zzhoujay.richtext;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.ImageGetter;

public class RichText {

    private final String source;
    private ImageGetter imageGetter = new ImageGetter();

    RichText(String source) {
        this.source = source == null ? "" : source;
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    public static RichText fromHtml(String source) {
        return new RichText(source);
    }

    public RichText imageGetter(ImageGetter imageGetter) {
        this.imageGetter = imageGetter;
        return this;
    }

    public void into(final TextView textView) {
        final boolean[] hasImages = {false};
        textView.setText(Html.fromHtml(source, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String src) {
                hasImages[0] = true;
                return new ColorDrawable(0);
            }
        }, null));
        if (!hasImages[0]) return;
        final RichTextConfig config = new RichTextConfig(source);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Spanned text = Html.fromHtml(source, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String src) {
                        Drawable drawable = imageGetter.getDrawable(new ImageHolder(src), config, textView);
                        return drawable != null ? drawable : new ColorDrawable(0);
                    }
                }, null);
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(text);
                    }
                });
            }
        }).start();
    }
}
