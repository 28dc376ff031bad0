// Stands in for the photo picker's filter PhotoFilter (cc.dagger.photopicker.picker): build() the
// defaults. The one switch the app sets (showGif(boolean)) changes nothing the path list shows.
package cc.dagger.photopicker.picker;

public class PhotoFilter {

    public static PhotoFilter build() {
        return new PhotoFilter();
    }

    public void showGif(boolean flag) {
    }
}
