/*
 * Holds one grid cell's view, which must be a `RelativeLayout` containing the photo image view. A
 * tap on the cell reports the id given in `setCallback` to the registered callback. The
 * constructor chosen decides whether the cell keeps its inflated size, becomes a square of the
 * given width or gets the given layout parameters.
 */
package de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.velvetec.flirtwiese.R;

public class PhotoGalleryItem extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView photoGalleryItemImageView;

    private RelativeLayout _rootView = null;
    private int _id;
    private IPhotoGalleryItemCallback _callback;

    public PhotoGalleryItem(View v) {
        super(v);
        _init(v);
    }

    public PhotoGalleryItem(View v, int width) {
        super(v);
        _init(v);
        _setWidth(width);
    }

    public PhotoGalleryItem(View v, RelativeLayout.LayoutParams layoutParams) {
        super(v);
        _init(v);
        _setLayoutParams(layoutParams);
    }

    /**
     * Called on each bind, so a reused holder reports the id of the photo it currently shows.
     */
    public void setCallback(IPhotoGalleryItemCallback callback, int id) {
        _id = id;
        _callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Taps before a callback is set are ignored.
        if (_callback != null)
            _callback.onClick(_id);
    }

    private void _init(View v) {
        // The cast requires the item layout's root to be a `RelativeLayout`.
        _rootView = (RelativeLayout)v;
        _rootView.setOnClickListener(this);
        photoGalleryItemImageView = (ImageView)_rootView.findViewById(R.id.photo_gallery_item_imageview);
    }

    private void _setWidth(int width) {
        if (_rootView != null)
            _rootView.setLayoutParams(new RelativeLayout.LayoutParams(width,width));
    }

    private void _setLayoutParams(RelativeLayout.LayoutParams params) {
        if (_rootView != null)
            _rootView.setLayoutParams(params);
    }

    public interface IPhotoGalleryItemCallback {
        void onClick(int id);
    }
}
