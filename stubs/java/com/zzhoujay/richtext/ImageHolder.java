// Stands in for RichText's ImageHolder (com.zzhoujay.richtext):
// the source of one <img>, which an image getter may rewrite.
package com.zzhoujay.richtext;

public class ImageHolder {

    private String source;

    ImageHolder(String source) {
        this.source = source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
