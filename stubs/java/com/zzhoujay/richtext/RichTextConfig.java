// Stands in for RichText's RichTextConfig (com.zzhoujay.richtext):
// handed to the image getter; it carries the HTML being shown.
package com.zzhoujay.richtext;

public class RichTextConfig {

    final String source;

    RichTextConfig(String source) {
        this.source = source;
    }
}
