/*
 * Shows one picture full-size: newInstance keeps the bitmap in a field, onCreateView inflates the
 * layout, and onStart puts the bitmap into its ImageView or, when there is none, paints a
 * placeholder background colour.
 */
package org.mellavo.marketday.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.mellavo.marketday.R;

public final class DetailPictureFragment extends Fragment {
    private Bitmap picture;

    public static DetailPictureFragment newInstance(Bitmap picture) {
        DetailPictureFragment fragment = new DetailPictureFragment();

        // The bitmap lives only in this field and not in the arguments bundle, which is why the
        // instance is retained in onCreate.
        fragment.picture = picture;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the picture field across configuration changes; a recreated
        // fragment would otherwise come back with a null picture.
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_picture, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();

        ImageView imageView = (ImageView) getView().findViewById(R.id.detail_picture);

        // A null picture gets the missing-image background colour instead of an image.
        if (this.picture == null) {
            imageView.setBackgroundColor(getResources().getColor(R.color.missing_image_background));
        } else {
            imageView.setImageBitmap(this.picture);
        }
    }
}
