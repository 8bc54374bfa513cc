/*
 * Shows a list of profile visits as square preview tiles, keeping the visits in an ArrayList that
 * the add and update methods change before calling notifyDataSetChanged. Each tile is bound from
 * the visit's visitor profile: name, age, time since the last visit, an image URL chosen by the
 * permission controller, and online, VIP and not-viewed indicators. Item ids are the visitor
 * profile ids, and getProfileIdsOfNotViewedProfiles relies on them to match visible rows against
 * the ids set through updateNotViewedElements. After dispose the list is null, so the count drops
 * to zero and binding does nothing until addMoreVisits starts a new list.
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
import de.velvetec.flirtwiese.DataServices.DataModel.Visit;
import de.velvetec.flirtwiese.FWApplication;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PreviewItem.IUserPreviewItemCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PreviewItem.UserProfilePreviewItem;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import de.velvetec.flirtwiese.Utils.IUserHelper;
import de.velvetec.flirtwiese.Utils.IUtilsHelper;

import java.util.ArrayList;
import java.util.Date;

import net.talrelia.helper.HelperFactory;
import net.talrelia.helper.IContextHelper;

public class VisitsAdapter extends BaseAutoLoadAdapter<UserProfilePreviewItem> {

    /**
     * Holds only the view inflated most recently; each onCreateViewHolder call overwrites it.
     */
    private View _view;
    private Context _context = null;
    private ArrayList<Visit> _visits = null;
    /**
     * Cached size returned by getItemCount; every method that changes the list's length resets it
     * from _visits.size().
     */
    private int _countOfElements = 0;
    /**
     * Profile ids whose tiles get the not-viewed indicator; null until updateNotViewedElements
     * receives a non-null list, which is kept by reference.
     */
    private ArrayList<Integer> _notViewedIds;


    private IUserPreviewItemCallback _callback = null;
    private IUserPermissionController _permissionController = null;


    /**
     * The array is copied element by element into a new ArrayList in the same order, so later adds
     * and removes leave the caller's array alone; an empty array gives an empty list and a count
     * of 0.
     */
    public VisitsAdapter(Context context, Visit[] userProfiles, IUserPreviewItemCallback callback, IUserPermissionController permissionController) {
        this._context = context;
        ArrayList<Visit> visits = new ArrayList<Visit>();

        for (Visit userProfile : userProfiles) {
            visits.add(userProfile);
        }

        this._visits = visits;
        this._countOfElements = this._visits.size();
        this._callback = callback;
        this._permissionController = permissionController;

        notifyDataSetChanged();
    }

    /**
     * With the list null, getItemCount returns 0, and addOneMoreVisit and updateProfileInVisitList
     * do nothing, while addMoreVisits creates a new list. Tile clicks then reach nobody, because
     * the click handler checks _callback when it runs.
     */
    public void dispose(){
        _visits = null;
        _callback = null;
        _permissionController = null;
    }

    /**
     * Matches by visit id, not by visitor, and always puts the incoming visit at position 0 so the
     * newest visit shows first. A null visit or a disposed adapter is ignored.
     */
    public void addOneMoreVisit(Visit incomingVisit){
        if(_visits != null){
            if(incomingVisit != null){
                //remove old profile from list
                for (int i=0; i<_visits.size(); i++){
                    if(_visits.get(i).getVisitId() == incomingVisit.getVisitId()){
                        _visits.remove(i);
                    }
                }

                //adding to first position
                _visits.add(0, incomingVisit);

                this._countOfElements = this._visits.size();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Matches by visitor profile id: an incoming visit whose visitor is already listed replaces
     * that entry in place and keeps its position; otherwise it is appended. Example: visitors [3,
     * 5] plus incoming visitors [5, 8] give [3, new 5, 8].
     */
    public void addMoreVisits(Visit[] incomingVisits) {
        if (incomingVisits != null) {
            for (int i = 0; i < incomingVisits.length; i++) {

                Visit incomingVisit = incomingVisits[i];
                if (_visits == null) {
                    _visits = new ArrayList<Visit>();
                }

                if (_visits != null) {
                    boolean alreadyAdded = false;
                    for (int j = 0; j < _visits.size(); j++) {
                        if (_visits.get(j).getVisitor().getProfileId() == incomingVisit.getVisitor().getProfileId()) {
                            _visits.remove(j);
                            _visits.add(j, incomingVisit);
                            alreadyAdded = true;
                        }
                    }

                    if (!alreadyAdded) {
                        _visits.add(incomingVisit);
                    }
                }
            }

            if (_visits != null) {
                this._countOfElements = this._visits.size();
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Every visit whose visitor has this profile id gets the new profile object, and the change is
     * reported once per match; with no match nothing is reported.
     */
    public void updateProfileInVisitList(UserProfile userProfile) {
        if(_visits != null) {
            if (userProfile != null) {
                for (int i = 0; i < _visits.size(); i++) {
                    int profileId = _visits.get(i).getVisitor().getProfileId();
                    if (profileId == userProfile.getProfileId()) {
                        _visits.get(i).setVisitor(userProfile);
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * A null list is ignored, so the previous not-viewed ids stay in force.
     */
    public void updateNotViewedElements(ArrayList<Integer> notViewedIds) {

        //updating list
        if (notViewedIds != null) {
            this._notViewedIds = notViewedIds;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the visitor's profile id widened to long, so two visits by one visitor give two rows
     * the same id; without a list the base class supplies the id.
     */
    @Override
    public long getItemId(int position) {
        long itemId = 0;

        if(_visits == null){
            itemId = super.getItemId(position);
        }
        else {
            int id = this._visits.get(position).getVisitor().getProfileId();
            itemId = id;
        }

        return itemId;
    }


    @Override
    public UserProfilePreviewItem onCreateViewHolder(ViewGroup parent, int viewType) {
        UserProfilePreviewItem matchItem = null;
        _view = LayoutInflater.from(this._context).inflate(R.layout.lov_userprofile_preview_item, parent, false);
        matchItem = new UserProfilePreviewItem(_view);

        //Root RelativeLayout of UserProfilePreviewItem
        DisplayMetrics dm = this._context.getResources().getDisplayMetrics();
        // Each tile is a square of half the screen width plus 10 pixels; on a 1080-pixel-wide
        // screen that is 540 + 10 = 550 pixels per side.
        int widthHeight = (dm.widthPixels / 2) + 10;

        RelativeLayout.LayoutParams relativeRootParams = new RelativeLayout.LayoutParams(widthHeight, widthHeight);
        matchItem.itemView.setLayoutParams(relativeRootParams);


        return matchItem;
    }

    /**
     * Looks up the helpers from HelperFactory on every bind and uses position directly as an index
     * into _visits.
     */
    @Override
    public void onBindAutoLoadViewHolder(final UserProfilePreviewItem holder, int position) {
        if (_visits != null) {
            if (_visits.size() > 0) {
                IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
                IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);
                IUtilsHelper utilsHelper = HelperFactory.getInstance().getService(IUtilsHelper.class);


                if (_visits != null) {
                    if (_visits.size() > 0) {
                        if (_visits.get(position) != null) {
                            final Visit visit = _visits.get(position);
                            final UserProfile profile = visit.getVisitor();

                            if (profile != null) {

                                //Username + Age
                                holder.setFirstDetailText(profile.getUsername() + ",");
                                holder.setSecondDetailText(String.valueOf(profile.getAge()));

                                // The visitor's profile id is captured when the tile is bound and
                                // handed to the outer callback on click.
                                holder.setCallback(new UserProfilePreviewItem.IUserProfilePreviewItemCallback() {
                                    @Override
                                    public void onClick(int profileId) {
                                        if (_callback != null) {
                                            _callback.onUserProfileClicked(profileId);
                                        }
                                    }
                                }, profile.getProfileId());

                                //icon
                                Drawable drawable = ContextCompat.getDrawable(_context, R.drawable.ic_menu_eye);
                                holder.setIconDrawable(drawable);

                                IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);
                                Date profileVisitedAt = visit.getLastVisitAt();
                                // The text is the "since" string resource, a space, then the time
                                // elapsed since the last visit as the helper formats it.
                                String subDetailText = _context.getString(R.string.lov_string_since) + " " + utilsHelper.getElapsedTimeAsString(contextHelper, profileVisitedAt);
                                holder.setSubDetailText(subDetailText);

                                boolean isHandsetDevice = _context.getResources().getBoolean(R.bool.isHandsetDevice);

                                // Any gender other than Male, including a missing one, gets the
                                // female placeholder.
                                int placeholderId = (profile.getGenderIdentifier() == GenderIdentifier.Male) ? R.drawable.placeholder_male_blurred : R.drawable.placeholder_female_blurred;
                                // The permission controller picks which image URL this visitor's
                                // tile may show in the visits context, depending also on whether
                                // the device is a handset.
                                String url = _permissionController.getImageUrlForUserProfile(profile, IUserPermissionController.PermissionContext.Visits, isHandsetDevice);
                                imageHelper.displayImageInImageView(url, holder.userImageView, placeholderId);

                                // When the flag is off, showVipIcon is not called and the tile's
                                // VIP icon is left as it is.
                                if (FWApplication.isVipInAppActive) {
                                    //vip indicator
                                    holder.showVipIcon(profile.isVip());
                                }

                                //show online indicator
                                boolean isOnline = userHelper.isOnline(profile);
                                holder.showOnlineIndicator(isOnline);

                                // Hidden first because tiles are reused; without this reset a
                                // recycled tile would keep the indicator of the row it showed
                                // before. The return after the first match ends binding, which is
                                // safe because this is the last step.
                                holder.notViewedIndicatorImageView.setVisibility(View.GONE);
                                if (_notViewedIds != null) {
                                    for (Integer notViewedProfileId : _notViewedIds) {
                                        if (profile.getProfileId() == notViewedProfileId) {
                                            holder.notViewedIndicatorImageView.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports the cached count rather than the current list size.
     */
    @Override
    public int getItemCount() {
        int returnValue;

        if (_visits != null) {
            returnValue = _countOfElements;
        } else {
            returnValue = 0;
        }

        return returnValue;
    }

    /**
     * Walks positions 0 through lastVisibleItemPosition inclusive and collects, in position order,
     * each row's profile id found in the not-viewed list. Example: not-viewed [7, 9], rows with
     * profile ids 9, 4, 7 and last position 2 give [9, 7]. An id listed twice in the not-viewed
     * list is added twice.
     */
    public ArrayList<Integer> getProfileIdsOfNotViewedProfiles(int lastVisibleItemPosition) {
        ArrayList<Integer> returnValue = new ArrayList<>();

        for (int i = 0; i <= lastVisibleItemPosition; i++) {
            int profileId = (int) getItemId(i);

            for (int id : _notViewedIds) {
                if (id == profileId) {
                    returnValue.add(profileId);
                }
            }
        }
        return returnValue;
    }


}
