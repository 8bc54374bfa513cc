/*
 * Pages a photo viewer over a list of image descriptions, inflating one page per position. Each
 * page loads the large image with a progress bar and makes it zoomable with PhotoViewAttacher. The
 * page count is fixed when the adapter is built, and the context-only constructor yields zero
 * pages. Each page view also serves as the key object returned to the ViewPager, which
 * isViewFromObject and destroyItem rely on.
 */
package de.velvetec.flirtwiese.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import java.util.ArrayList;

import net.talrelia.helper.HelperFactory;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoGalleryPagerAdapter extends PagerAdapter {


    private Context _context;
    private LayoutInflater _layoutInflater;
    private ArrayList<ImageDescription> _imageDescriptions;
    /**
     * Set only by the array constructor and not changed afterwards, so it is 0 for the
     * context-only constructor.
     */
    int _numberOfPages = 0;

    public PhotoGalleryPagerAdapter(Context context) {
        this._context = context;
        _imageDescriptions = new ArrayList<>();
        _layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PhotoGalleryPagerAdapter(Context context, ImageDescription[] imageDescriptions) {
        this._context = context;
        _imageDescriptions = new ArrayList<>();
        for(ImageDescription id : imageDescriptions){
            _imageDescriptions.add(id);
        }
        _numberOfPages = _imageDescriptions.size();
        _layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _numberOfPages;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view =_layoutInflater.inflate(R.layout.photo_pager_item, container, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.imageViewForPhotoGallery);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        if(_imageDescriptions.size() != 0) {
            String imageUrl = _imageDescriptions.get(position).getImageLargeURL();
            IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
            // The attacher is updated once the image arrives, so its zoom state is recomputed for
            // the loaded drawable rather than for the empty view.
            final PhotoViewAttacher _imageViewAttacher = new PhotoViewAttacher(imageView);
            imageHelper.displayImageInImageView(imageUrl, imageView, progressBar, new IImageHelper.IOnImageLoadedHandler() {
                @Override
                public void imageLoadedSuccessfully() {
                    _imageViewAttacher.update();
                }
            });

        }
        container.addView(view);
        return view;
    }


    /**
     * Yields the image id at a position, or 0 when the list is empty or the entry is null. The
     * position must be within the list when it is non-empty, and every call logs the result under
     * the PhotoGalleryPager tag.
     */
    public int getItemIdForPosition(int position) {
        int returnValue = 0;
        if(_imageDescriptions != null && _imageDescriptions.size() > 0 && _imageDescriptions.get(position) != null) {
            Log.d("PhotoGalleryPager", String.valueOf(_imageDescriptions.get(position).getImageId()));
            returnValue = _imageDescriptions.get(position).getImageId();
        } else {
            Log.d("PhotoGalleryPager", "0");
            returnValue = 0;
        }
        return returnValue;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view produced by instantiateItem.
        container.removeView( (View) object);
    }

}
