// Stands in for the photo picker PhotoPicker (cc.dagger.photopicker), with its Load builder folded in:
// a dialog listing the image files under DCIM and Pictures for multiple choice; the chosen paths go
// back to the fragment's onActivityResult (request 201, "select_result"). Its list shows paths, so
// it keeps no image loader.
package cc.dagger.photopicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;

import cc.dagger.photopicker.picker.PhotoFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPicker {

    public static final int REQUEST_CODE = 201;
    public static final String EXTRA_RESULT = "select_result";

    public static void init(Object imageLoader, Object unused) {
    }

    public static PhotoPicker load() {
        return new PhotoPicker();
    }

    public PhotoPicker filter(PhotoFilter filter) {
        return this;
    }

    /** Grid columns and the camera tile: the list has neither; they keep the chain. */
    public PhotoPicker gridColumns(int columns) {
        return this;
    }

    public PhotoPicker showCamera(boolean showCamera) {
        return this;
    }

    /** Multiple choice. */
    public Multi multi() {
        return new Multi();
    }

    public static class Multi {
        private int max = 9;
        private ArrayList<String> selected = new ArrayList<>();

        public Multi maxPickSize(int max) {
            this.max = max;
            return this;
        }

        public Multi selectedPaths(ArrayList<String> selected) {
            if (selected != null) this.selected = selected;
            return this;
        }

        public void start(final Fragment fragment) {
            final List<String> paths = new ArrayList<>();
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
            final boolean[] checked = new boolean[paths.size()];
            for (int i = 0; i < checked.length; i++) checked[i] = selected.contains(paths.get(i));
            new AlertDialog.Builder(fragment.getActivity())
                    .setMultiChoiceItems(paths.toArray(new String[0]), checked, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            int count = 0;
                            for (boolean c : checked) if (c) count++;
                            if (count > max) {
                                checked[which] = false;
                                ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ArrayList<String> result = new ArrayList<>();
                            for (int i = 0; i < checked.length; i++) if (checked[i]) result.add(paths.get(i));
                            Intent data = new Intent();
                            data.putStringArrayListExtra(EXTRA_RESULT, result);
                            fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
                        }
                    }).show();
        }

        private void collect(File dir, List<String> out) {
            File[] children = dir.listFiles();
            if (children == null) return;
            for (File child : children) {
                if (child.isDirectory()) {
                    collect(child, out);
                } else if (child.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                    out.add(child.getPath());
                }
            }
        }
    }
}
