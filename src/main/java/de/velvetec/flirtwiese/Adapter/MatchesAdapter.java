/*
 * Feeds an auto-loading recycler view with square preview tiles of the user's matched profiles, in
 * one of two modes set at construction: only the newest matches, capped at five, or all of them.
 * Each bind fetches helper services and fills name, age, time since the match, an image URL chosen
 * by the permission controller with a gender-based placeholder, and VIP and online markers. A
 * separate list of not viewed profile ids, supplied through updateNotViewedElements, drives a
 * per-tile indicator and can be matched against the visible positions with
 * getProfileIdsOfNotViewedProfiles, which uses profile ids as item ids.
 */
package de.velvetec.flirtwiese.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import de.velvetec.flirtwiese.Controller.IUserPermissionController;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.FWApplication;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Contacts.MatchViewIdentifier;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PreviewItem.IUserPreviewItemCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PreviewItem.UserProfilePreviewItem;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import de.velvetec.flirtwiese.Utils.IUserHelper;
import de.velvetec.flirtwiese.Utils.IUtilsHelper;

import java.util.ArrayList;
import java.util.Date;

import net.talrelia.helper.HelperFactory;
import net.talrelia.helper.IContextHelper;

/**
 * Recyclerview adapter showing the matches of the user
 */
public class MatchesAdapter extends BaseAutoLoadAdapter<UserProfilePreviewItem> {
    private ArrayList<UserProfile> _profiles;
    private ArrayList<Integer> _notViewedIds;
    private Context _context;
    private final MatchViewIdentifier _identifier;
    /**
     * Upper bound on tiles shown in the newest-matches mode.
     */
    private final int MAX_COUNT_OF_NEWEST_MATCHES = 5;
    private IUserPreviewItemCallback _callback;
    /**
     * Only the last inflated view is kept; each onCreateViewHolder overwrites it.
     */
    private View _view;
    IUserPermissionController _permissionController;

    public MatchesAdapter(Context context, ArrayList<UserProfile> userProfiles, MatchViewIdentifier identifier, IUserPreviewItemCallback callback, IUserPermissionController permissionController){
        _context = context;
        _profiles = userProfiles;
        _identifier = identifier;
        _callback = callback;
        _permissionController = permissionController;
        this.notifyDataSetChanged();
    }


    /**
     * Only the all-matches mode accepts new lists, so the newest-matches view keeps its first
     * list. clear() empties the previously held list object before the new one replaces it.
     */
    public void updateMatches(ArrayList<UserProfile> userProfiles) {
        if(_identifier== MatchViewIdentifier.AllMacthesView&&userProfiles!=null) {
            _profiles.clear();
            _profiles = userProfiles;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public UserProfilePreviewItem onCreateViewHolder(ViewGroup parent, int viewType) {
        _view = LayoutInflater.from(_context).inflate(R.layout.lov_userprofile_preview_item, parent, false);
        UserProfilePreviewItem matchItem = new UserProfilePreviewItem(_view);

        DisplayMetrics dm = _context.getResources().getDisplayMetrics();
        // Tiles are square and a bit wider than half the screen, for example 1080 px wide gives
        // 550 by 550.
        int widthHeight = (dm.widthPixels/2)+10;
        RelativeLayout.LayoutParams relativeRootParams = new RelativeLayout.LayoutParams(widthHeight, widthHeight);
        matchItem.itemView.setLayoutParams(relativeRootParams);
        return matchItem;
    }

    @Override
    public void onBindAutoLoadViewHolder(UserProfilePreviewItem holder, int position) {
        if(_profiles!=null&&_profiles.size()>0){
            IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
            IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);
            IUtilsHelper utilsHelper = HelperFactory.getInstance().getService(IUtilsHelper.class);

            UserProfile profile = _profiles.get(position);
            if(profile!=null){

                holder.setFirstDetailText(profile.getUsername() + ",");
                holder.setSecondDetailText(String.valueOf(profile.getAge()));
                // The wrapper forwards the holder's profile id to the outer callback, which may be
                // null.
                holder.setCallback(new UserProfilePreviewItem.IUserProfilePreviewItemCallback() {
                    @Override
                    public void onClick(int profileId) {
                        if(_callback!=null)
                            _callback.onUserProfileClicked(profileId);
                    }
                }, profile.getProfileId());
                Drawable drawable = ContextCompat.getDrawable(_context,R.drawable.ic_menu_wedding);
                holder.setIconDrawable(drawable);

                IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);
                int incomingProfileId = profile.getProfileId();

                // The text reads the since string followed by the elapsed time from the match date
                // the data service holds for this profile.
                Date matchDate = dataService.getMatchDateForUserProfileId(utilsHelper, incomingProfileId);
                String subDetailText = _context.getString(R.string.lov_string_since)+" "+utilsHelper.getElapsedTimeAsString(contextHelper, matchDate);

                holder.setSubDetailText(subDetailText);

                // Fetch image
                boolean isHandsetDevice = _context.getResources().getBoolean(R.bool.isHandsetDevice);
                // The URL depends on what the permission controller allows in the votes and
                // matches context and on whether the device is a handset.
                String imageUrl = _permissionController.getImageUrlForUserProfile(profile, IUserPermissionController.PermissionContext.VotesAndMatches, isHandsetDevice);
                // Female placeholder is the default; only the Male gender identifier switches to
                // the male one.
                int placeHolderDrawable = R.drawable.placeholder_female_blurred;
                if(profile.getGenderIdentifier()== GenderIdentifier.Male)
                    placeHolderDrawable=R.drawable.placeholder_male_blurred;
                imageHelper.displayImageInImageView(imageUrl, holder.userImageView, placeHolderDrawable);

                //display vip image
                if(FWApplication.isVipInAppActive)
                    holder.showVipIcon(profile.isVip());

                boolean isOnline = userHelper.isOnline(profile);
                holder.showOnlineIndicator(isOnline);

                // Reset first because holders are recycled; it turns visible only if the profile
                // id is in the not viewed list.
                holder.notViewedIndicatorImageView.setVisibility(View.GONE);
                if(_notViewedIds!=null)
                    for(int notViewedId:_notViewedIds){
                        if(profile.getProfileId()==notViewedId){
                            holder.notViewedIndicatorImageView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }

            }
        }
    }

    @Override
    public void onViewAttachedToWindow(UserProfilePreviewItem holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(UserProfilePreviewItem holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        int returnValue=0;
        if(_profiles!=null){
            // With eight profiles the newest mode yields 5 and with three it yields 3; an
            // identifier matching neither mode yields 0.
            if(_identifier== MatchViewIdentifier.OnlyLatestMatchesView){
                if(_profiles.size()<MAX_COUNT_OF_NEWEST_MATCHES) {
                    returnValue = _profiles.size();
                } else {
                    returnValue = MAX_COUNT_OF_NEWEST_MATCHES;
                }
            } else if (_identifier== MatchViewIdentifier.AllMacthesView){
                returnValue = _profiles.size();
            }
        }
        return returnValue;
    }

    @Override
    public long getItemId(int position) {
        // The profile id serves as item id, which getProfileIdsOfNotViewedProfiles depends on.
        if(_profiles==null)
            return super.getItemId(position);
        else {
            return _profiles.get(position).getProfileId();
        }
    }

    /**
     * A null list is ignored and the previous ids stay in effect.
     */
    public void updateNotViewedElements(ArrayList<Integer> notViewedIds){
        if(notViewedIds!=null) {
            _notViewedIds = notViewedIds;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Fetches all not viewed profileIds of the profiles up to the given position and returns them in an arraylist.
     * @param lastVisibleItemPosition last visible item position (use LayoutManager.findLastVisibleItemPosition()).
     * @return arraylist of Ids.
     */
    public ArrayList<Integer> getProfileIdsOfNotViewedProfiles(int lastVisibleItemPosition) {
        // Requires updateNotViewedElements to have run first, since _notViewedIds is iterated
        // directly. A position of -1, which findLastVisibleItemPosition returns when nothing is
        // visible, yields an empty list, and an id listed twice in _notViewedIds is added twice.
        ArrayList<Integer> returnValue = new ArrayList<>();
        int profileId = 0;
        for(int i=0;i<=lastVisibleItemPosition;i++){
           profileId =  (int)getItemId(i) ;
            for(int id:_notViewedIds){
                if(id==profileId)
                    returnValue.add(profileId);
            }

        }

        return returnValue;
    }
}
