// Stands in for Boxing's picker fragment AbsBoxingViewFragment (com.bilibili.boxing): lists the image
// files under the DCIM and Pictures folders for multiple choice (up to the configuration's maximum)
// and answers the chosen ones to its AbsBoxingActivity.
package com.bilibili.boxing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AbsBoxingViewFragment extends Fragment {

    private ArrayList<BaseMedia> selected = new ArrayList<>();

    /** Starts with these media selected. */
    public AbsBoxingViewFragment setSelectedBundle(ArrayList<BaseMedia> medias) {
        selected = medias;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<BaseMedia> all = images();
        final int max = BoxingManager.getInstance().getBoxingConfig().getMaxCount();
        final ListView list = new ListView(getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> paths = new ArrayList<>();
        for (BaseMedia media : all) paths.add(media.getPath());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, paths));
        for (int i = 0; i < all.size(); i++) {
            list.setItemChecked(i, selected.contains(all.get(i)));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.getCheckedItemCount() > max) list.setItemChecked(position, false);
            }
        });
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<BaseMedia> picked = new ArrayList<>();
                for (int i = 0; i < all.size(); i++) {
                    if (list.isItemChecked(i)) picked.add(all.get(i));
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA, picked);
                ((AbsBoxingActivity) getActivity()).onBoxingFinish(data, picked);
            }
        });
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(ok);
        return layout;
    }

    /** The image files under DCIM and Pictures, newest first. */
    static List<BaseMedia> images() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<BaseMedia> medias = new ArrayList<>();
        for (File file : files) medias.add(new ImageMedia(file.getPath(), file.getPath()));
        return medias;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (child.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                out.add(child);
            }
        }
    }
}
