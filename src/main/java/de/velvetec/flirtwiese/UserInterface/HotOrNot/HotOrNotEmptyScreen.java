/*
 * Builds a standalone view from the empty-screen layout and shows the current user's medium square
 * profile image in its circular image view. The constructor inflates the view and fills it
 * straight away, so getView returns a ready view.
 */
package de.velvetec.flirtwiese.UserInterface.HotOrNot;

import android.content.Context;
import android.view.View;

import com.github.siyamed.shapeimageview.CircularImageView;

import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import net.talrelia.helper.HelperFactory;

public class HotOrNotEmptyScreen
{
    private View _view;
    private Context _context;

    public HotOrNotEmptyScreen(Context context)
    {
        _context = context;
        // Inflated without a parent, so the caller must add the returned view to a container
        // itself.
        _view =  View.inflate(_context, R.layout.hot_or_not_empty_screen_layout, null);

        _initHotOrNotEmptyScreen();
    }

    public View getView()
    {
        return _view;
    }

    private void _initHotOrNotEmptyScreen()
    {
        CircularImageView userProfileCircle = (CircularImageView) _view.findViewById(R.id.hotOrNotCircularImageViewSelfUser);
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        // The image URL comes from the current user held by the data service, which is looked up
        // through the helper factory.
        String imageUrlUser = flirtDataService.getCurrentUser().getImageDescription().getImageSquareMediumURL();
        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
        imageHelper.displayImageInImageView(imageUrlUser, userProfileCircle);
    }
}
