/*
 * Feeds a RecyclerView with a gallery of image descriptions. It copies the given array into its
 * own list and binds each holder to a PhotoGalleryItem that loads the square large image through
 * the IImageHelper service. Item size comes from layout params given at construction or, without
 * them, from the parent's height read when each holder is created. Taps pass the image id up
 * through IPhotoGalleryCallback, and the list can be replaced wholesale or extended without
 * duplicates.
 */
package de.velvetec.flirtwiese.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.PhotoGalleryItem;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import java.util.ArrayList;

import net.talrelia.helper.HelperFactory;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryItem> {
    /**
     * The list is built from the arrays handed to the constructors and to updateImages, so later
     * changes to a caller's array do not reach it.
     */
    private ArrayList<ImageDescription> _images;
    private final Context _context;
    private int _height = -1;
    private View _view;
    /**
     * Only the constructors taking layout params set this; while it is null, holders are sized
     * from the parent height instead.
     */
    private RelativeLayout.LayoutParams  _layoutParams = null;
    /**
     * Two constructors leave this unset; a tap on an item then reaches no one, because
     * onBindViewHolder checks for null.
     */
    private IPhotoGalleryCallback _callback;
    private boolean _moreImagesPossible = true;

    public interface IPhotoGalleryCallback{
        public void onPhotoGalleryClicked(int imageId);
    }

    public PhotoGalleryAdapter(Context context, ImageDescription[] images, RelativeLayout.LayoutParams layoutParams, IPhotoGalleryCallback callback) {
        _callback = callback;
        this._context = context;
        this._images = new ArrayList<ImageDescription>();
        for (ImageDescription imageDescription: images) {
            this._images.add(imageDescription);
        }
        this._layoutParams = layoutParams;
    }

    public PhotoGalleryAdapter(Context context, ImageDescription[] images, IPhotoGalleryCallback callback) {
        _callback = callback;
        this._context = context;
        this._images = new ArrayList<ImageDescription>();
        for (ImageDescription imageDescription: images) {
            this._images.add(imageDescription);
        }
    }

    public PhotoGalleryAdapter(Context context, ImageDescription[] images, RelativeLayout.LayoutParams layoutParams) {
        this._context = context;
        this._images = new ArrayList<ImageDescription>();
        for (ImageDescription imageDescription: images) {
            this._images.add(imageDescription);
        }
        this._layoutParams = layoutParams;
    }

    public PhotoGalleryAdapter(Context context, ImageDescription[] images) {
        this._context = context;
        this._images = new ArrayList<ImageDescription>();
        for (ImageDescription imageDescription: images) {
            this._images.add(imageDescription);
        }
    }

    /**
     * Appends only images not already present, judged by ArrayList.contains and thus by
     * ImageDescription.equals. A refresh is signalled once for each image actually added, and none
     * when all are duplicates.
     */
    public void addMoreImages(ImageDescription[] newImagesToAdd){
        for(ImageDescription imageDescription : newImagesToAdd){
            if(!_images.contains(imageDescription)){
                _images.add(imageDescription);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A null array keeps the current list, while an empty array clears the gallery.
     */
    public void updateImages(ImageDescription[] newImages){
        if(newImages != null) {
            _images = new ArrayList<>();
            for (ImageDescription imageDescription : newImages) {
                _images.add(imageDescription);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public PhotoGalleryItem onCreateViewHolder(ViewGroup parent, int viewType) {
        _view = LayoutInflater.from(_context).inflate(R.layout.lov_photo_gallery_item, parent, false);
        PhotoGalleryItem rcv;
        // Without fixed params, each new item is sized to the parent's height at the moment it is
        // created.
        if(_layoutParams == null){
            _height = parent.getHeight();
            rcv = new PhotoGalleryItem(_view, _height);
        }
        else {
            rcv = new PhotoGalleryItem(_view, _layoutParams);
        }
        return rcv;
    }

    @Override
    public void onBindViewHolder(PhotoGalleryItem holder, final int position) {

        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);

        if(_images != null && holder.photoGalleryItemImageView != null) {
            if(_images.size() > 0 ) {
                // Positions past the end of the list bind nothing.
                if (position < _images.size()) {
                    holder.setCallback(new PhotoGalleryItem.IPhotoGalleryItemCallback() {
                        @Override
                        public void onClick(int imageId) {
                            if(_callback != null){
                                _callback.onPhotoGalleryClicked(imageId);
                            }
                        }
                    }, _images.get(position).getImageId());
                    String imageUrl = _images.get(position).getImageSquareLargeURL();
                    imageHelper.displayImageInImageView(imageUrl, holder.photoGalleryItemImageView);
                }
            }
        }
    }

    /**
     * Linear search for the first image with the id, falling back to position 0 when none matches.
     * For example, with ids [7, 9], id 9 gives 1 and id 4 gives 0.
     */
    public int getPositionForId(int imageId){
        for(int i = 0; i < _images.size();i++){
            if(_images.get(i).getImageId() == imageId){
                return i;
            }
        }
        return 0;
    }


    @Override
    public int getItemCount() {
        return this._images.size();
    }

    /**
     * Returns the whole description, not only a URL. The position must lie within the list because
     * ArrayList.get throws otherwise, and null comes back only for a null entry.
     */
    public ImageDescription getImageUrlForPosition(int position){
        if(_images != null && _images.get(position) != null) {
            return _images.get(position);
        }
        return null;
    }
}
