/*
 * Builds Google Maps marker options for a user profile, placing the marker at the profile's stored
 * latitude and longitude. When an image is given, a custom icon is drawn in two steps. The user
 * image is first scaled to a square of the icon-size dimension and clipped to a circle. It is then
 * drawn at the padding offsets onto a background that is chosen by whether the profile is the
 * current user and scaled to the background dimensions.
 */
package de.velvetec.flirtwiese.Shared;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.R;

public class FWGoogleMapHelper {
    private Resources _resources;

    public FWGoogleMapHelper(Resources resources) {
        _resources = resources;
    }

    public MarkerOptions createImageMarkerOptionsForLocationFinder(Bitmap bitmap, UserProfile userProfile) {
        MarkerOptions userMarkerOptions = new MarkerOptions();
        Bitmap bitmapForMarkerOptionsIcon;

        float latitude = userProfile.getLocationLat();
        float longitude = userProfile.getLocationLng();

        LatLng latLng = new LatLng(latitude, longitude);
        userMarkerOptions.position(latLng);
        userMarkerOptions.draggable(false);
        // The anchor (0.5, 1.0) places the bottom centre of the icon on the map position.
        userMarkerOptions.anchor(0.5f, 1.0f);

        boolean isUserSelfUser = userProfile.isMySelf();

        // With a null bitmap no icon is set, so the map shows its default marker.
        if (bitmap != null) {
            bitmapForMarkerOptionsIcon = _createBitmapIcon(bitmap, isUserSelfUser);
            userMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmapForMarkerOptionsIcon));
        }
        return userMarkerOptions;
    }

    private Bitmap _createBitmapIcon(Bitmap bitmapSource, boolean isSelf) {
        int width, height;
        Bitmap userImage = _createRoundedBitmapFromSource(bitmapSource);
        Bitmap background;

        if(isSelf) {
            background = BitmapFactory.decodeResource(_resources, R.drawable.map_marker_me_2x);
        } else {
            background = BitmapFactory.decodeResource(_resources, R.drawable.map_marker_visitedprofile2x);
        }

        width = background.getWidth();
        height = background.getHeight();
        // getDimension returns pixels, so these ratios stretch the background to exactly those
        // sizes; for example, a 100 px wide drawable and a 50 px dimension give an xratio of 0.5.
        float xratio = _resources.getDimension(R.dimen.flirtradar_icon_background_width)/width;
        float yratio = _resources.getDimension(R.dimen.flirtradar_icon_background_height)/height;

        Matrix matrix = new Matrix();
        matrix.postScale(xratio, yratio);
        Bitmap scaledBitmap = Bitmap.createBitmap(background, 0,0,width, height, matrix, false);
        Bitmap bmOverlay = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), scaledBitmap.getConfig());
        // Drawing needs a mutable ARGB_8888 bitmap, and only the copy is used, so the blank bitmap
        // it was made from is recycled at once.
        Bitmap mutableOverlay = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
        bmOverlay.recycle();

        Canvas canvas = new Canvas(mutableOverlay);
        canvas.drawBitmap(scaledBitmap, 0, 0, new Paint());
        canvas.drawBitmap(userImage, _resources.getDimension(R.dimen.flirtradar_icon_left_padding), _resources.getDimension(R.dimen.flirtradar_icon_top_padding), new Paint());
        scaledBitmap.recycle();

        return mutableOverlay;
    }

    private Bitmap _createRoundedBitmapFromSource(Bitmap bitmapSource) {
        int width = bitmapSource.getWidth();
        int height = bitmapSource.getHeight();
        // Width and height are scaled separately to the same target, so a non-square image is
        // stretched: a 192x128 image with a 96 px size gives ratios 0.5 and 0.75 and a 96x96
        // result.
        float xratio = _resources.getDimension(R.dimen.flirtradar_icon_size)/width;
        float yratio = _resources.getDimension(R.dimen.flirtradar_icon_size)/height;

        Matrix matrix = new Matrix();
        matrix.postScale(xratio, yratio);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmapSource, 0,0,width, height, matrix, false);

        Bitmap bmOverlay = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), scaledBitmap.getConfig());
        Bitmap mutableOverlay = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
        bmOverlay.recycle();
        Canvas canvas = new Canvas(mutableOverlay);

        final Path path = new Path();
        // Integer halves give the centre and the radius; for an 81x81 image the circle sits at
        // (40, 40) with radius 40, and the clip drops every pixel outside it.
        path.addCircle((scaledBitmap.getWidth()) / 2, (scaledBitmap.getHeight()) / 2, (scaledBitmap.getHeight()) / 2, Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawBitmap(scaledBitmap, 0, 0, new Paint());
        // createBitmap can hand back the source itself when no scaling is needed, so the bitmap is
        // recycled only when it is a separate copy, never the caller's.
        if (scaledBitmap != bitmapSource) {
            scaledBitmap.recycle();
        }

        return mutableOverlay;
    }
}
