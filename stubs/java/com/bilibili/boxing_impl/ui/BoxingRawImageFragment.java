// Stands in for Boxing-impl's BoxingRawImageFragment (com.bilibili.boxing_impl.ui): one image, drawn
// by the registered media loader.
package com.bilibili.boxing_impl.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

public class BoxingRawImageFragment extends Fragment {

    public static BoxingRawImageFragment newInstance(ImageMedia media) {
        BoxingRawImageFragment fragment = new BoxingRawImageFragment();
        Bundle args = new Bundle();
        args.putParcelable("media", media);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getContext());
        ImageMedia media = getArguments().getParcelable("media");
        BoxingMediaLoader.getInstance().getLoader().displayRaw(image, media.getPath());
        return image;
    }
}
