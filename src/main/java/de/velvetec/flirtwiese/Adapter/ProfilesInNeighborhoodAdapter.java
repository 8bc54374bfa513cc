/*
 * Shows nearby user profiles as square preview tiles in a RecyclerView. Each tile has name, age,
 * distance from the current user, a permission-dependent image and the online state, plus a VIP
 * marker when VIP in-app is active. The services needed for binding are looked up in HelperFactory
 * on every bind. A tap reports the profile id through
 * IMainViewProfilesInNeighborhoodAdapterCallback. The item count can be capped so that only the
 * first profiles of the list are shown.
 */
package de.velvetec.flirtwiese.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.LatLng;

import de.velvetec.flirtwiese.Controller.IUserPermissionController;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.FWApplication;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PreviewItem.UserProfilePreviewItem;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import de.velvetec.flirtwiese.Utils.IUserHelper;
import de.velvetec.flirtwiese.Utils.IUtilsHelper;

import java.util.ArrayList;

import net.talrelia.helper.HelperFactory;

public class ProfilesInNeighborhoodAdapter extends RecyclerView.Adapter<UserProfilePreviewItem> {
    /**
     * Held by reference from the caller rather than copied. The context-only constructor leaves it
     * null, which makes getItemCount return 0.
     */
    private ArrayList<UserProfile> _profiles;
    /**
     * Upper bound on the number of items shown; 0 means no cap.
     */
    private int _maxCountOfElements;
    private Context _context;
    private View _view;
    private IMainViewProfilesInNeighborhoodAdapterCallback _callback;
    private IUserPermissionController _permissionController;

    public interface IMainViewProfilesInNeighborhoodAdapterCallback{
        public void onProfileInNeighborhoodClicked(int profileId);
    }

    public ProfilesInNeighborhoodAdapter(Context context, ArrayList<UserProfile> profiles, int maxCountOfElements, IMainViewProfilesInNeighborhoodAdapterCallback callback, IUserPermissionController permissionController){
        this._callback = callback;
        this._context = context;
        this._maxCountOfElements = maxCountOfElements;
        this._profiles = profiles;
        this._permissionController = permissionController;
        notifyDataSetChanged();
    }

    public ProfilesInNeighborhoodAdapter(Context context){
        this._context = context;
    }

    /**
     * Returns 0 for a null list or a null entry. Otherwise the position must be within the list,
     * or ArrayList.get throws.
     */
    public int getProfileIdForPosition(int position){

        int returnValue = 0;

        if(_profiles != null){
            if(_profiles.get(position) != null){
                returnValue = _profiles.get(position).getProfileId();
            }
        }
        return returnValue;
    }

    @Override
    public UserProfilePreviewItem onCreateViewHolder(ViewGroup parent, int viewType) {
        UserProfilePreviewItem rcv;
        _view = LayoutInflater.from(_context).inflate(R.layout.lov_userprofile_preview_item, parent, false);
        rcv = new UserProfilePreviewItem(_view);
        DisplayMetrics dm = _context.getResources().getDisplayMetrics();
        // Tiles are square, at half the screen width plus 10 pixels. For example, a screen 1080 px
        // wide gives 540 + 10 = 550, so 550 x 550.
        int widthHeight = (dm.widthPixels / 2)  + 10;
        RelativeLayout.LayoutParams relativeRootParams = new RelativeLayout.LayoutParams(widthHeight, widthHeight);
        rcv.itemView.setLayoutParams(relativeRootParams);
        return rcv;
    }

    @Override
    public void onBindViewHolder(UserProfilePreviewItem holder, int position) {

        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
        IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);
        IUtilsHelper utilsHelper = HelperFactory.getInstance().getService(IUtilsHelper.class);

        if(_profiles != null && _profiles.size() > 0){
            UserProfile profile = _profiles.get(position);

            if(profile != null) {
                holder.setFirstDetailText(profile.getUsername() + ",");
                holder.setSecondDetailText(String.valueOf(profile.getAge()));
                holder.setCallback(new UserProfilePreviewItem.IUserProfilePreviewItemCallback() {
                    @Override
                    public void onClick(int profileID) {
                        if (_callback != null) {
                            _callback.onProfileInNeighborhoodClicked(profileID);
                        }
                    }
                }, profile.getProfileId());

                // mutate gives this holder its own drawable state, so changes to it do not spread
                // to other uses of the same icon resource.
                Drawable drawable = ContextCompat.getDrawable(_context, R.drawable.ic_compass).mutate();
                holder.setIconDrawable(drawable);

                UserProfile selfUser = dataService.getCurrentUser();
                String subdetailText = "";
                // Without a current user the distance text stays empty.
                if (selfUser != null) {
                    LatLng selfUserLatLng = new LatLng(selfUser.getCurrentLocationLat(), selfUser.getCurrentLocationLng());
                    double distance = userHelper.calculateDistanceToHomeTownOfOtherUser(profile, selfUserLatLng);
                    // Values below 1 km are passed through convertKmToMeter and labelled " Meter";
                    // the rest keep the km unit. For example, 3.2 is shown as "3.2 km", while 0.4
                    // is converted first.
                    if (distance < 1) {
                        distance = utilsHelper.convertKmToMeter(distance);
                        subdetailText = distance + " Meter";
                    } else {
                        subdetailText = distance + " km";
                    }
                }
                holder.setSubDetailText(subdetailText);

                // This resource flag is passed, together with the PeopleNearBy context, to the
                // permission controller, which returns the image URL to load.
                boolean isHandsetDevice = _context.getResources().getBoolean(R.bool.isHandsetDevice);
                String imageUrl = _permissionController.getImageUrlForUserProfile(profile, IUserPermissionController.PermissionContext.PeopleNearBy, isHandsetDevice);
                imageHelper.displayImageInImageView(imageUrl, holder.userImageView);

                // The VIP icon is only set while VIP in-app is active.
                if (FWApplication.isVipInAppActive) {
                    holder.showVipIcon(profile.isVip());
                }

                holder.showOnlineIndicator(userHelper.isOnline(profile));

            }
        }
    }

    @Override
    public int getItemCount() {
        int returnValue = 0;
        if(_profiles != null){
            // The cap applies only when it is set and smaller than the list. For example, cap 6
            // with 10 profiles gives 6, cap 6 with 4 profiles gives 4, and cap 0 gives the full
            // size.
            if(_maxCountOfElements != 0 && _maxCountOfElements < _profiles.size()) {
                returnValue = _maxCountOfElements;
            }
            else{
                returnValue = _profiles.size();
            }
        }
        return returnValue;

    }


    @Override
    public void onViewAttachedToWindow(UserProfilePreviewItem holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(UserProfilePreviewItem holder) {
        super.onViewDetachedFromWindow(holder);
    }

}
