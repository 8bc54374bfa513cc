/*
 * Supplies card views for a stack of user profiles, each card showing the profile's image, name,
 * age and hometown. Cards are built with a view holder stored as the view's tag, and the adapter
 * keeps the current holder in a field that getView sets before its private helpers fill it. The
 * profile list is shared with the caller: removing a card and adding profiles both mutate it and
 * notify the view. Tapping the information area reports the card's profile id to the callback.
 */
package de.velvetec.flirtwiese.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import java.util.ArrayList;

import net.talrelia.helper.HelperFactory;

public class HotOrNotAdapter extends BaseAdapter {
    private Activity _activity;
    private ArrayList<UserProfile> _userProfiles;
    private IHotOrNotCardCallback _callback;
    /**
     * Holds only the holder of the view being bound; the private helpers read it, so they are
     * valid only inside getView after it is assigned.
     */
    private ViewHolder _viewHolder;

    public HotOrNotAdapter(Activity activity, ArrayList<UserProfile> userProfiles, IHotOrNotCardCallback callback) {
        _activity = activity;
        // The caller's list itself is kept, so removals here also remove from it.
        _userProfiles = userProfiles;
        _callback = callback;
    }

    @Override
    public int getCount() {
        return _userProfiles.size();
    }

    @Override
    public UserProfile getItem(int position) {
        return _userProfiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserProfile userProfile;

        userProfile = getItem(position);
        View view;
        // New views get a holder stored as their tag; recycled views fetch it back instead of
        // looking the children up again.
        if (convertView == null) {
            view = _activity.getLayoutInflater().inflate(R.layout.view_hot_or_not_item, parent, false);
            _viewHolder = new ViewHolder();
            _viewHolder.userNameTextView = (TextView) view.findViewById(R.id.hot_or_not_name_textview);
            _viewHolder.userAgeTextView = (TextView) view.findViewById(R.id.hot_or_not_birthday_textview);
            _viewHolder.userLocationTextView = (TextView) view.findViewById(R.id.hot_or_not_town_textview);
            _viewHolder.imageViewForHotOrNotCard = (ImageView) view.findViewById(R.id.matching_card_image_view);
            _viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            _viewHolder.userInformationsContainer = (LinearLayout)view.findViewById(R.id.hot_or_not_layout_container_informations);
            view.setTag(_viewHolder);
        } else {
            view = convertView;
            _viewHolder = (ViewHolder) view.getTag();
        }

        // Bound on every call so that recycled views report the profile they currently show
        _viewHolder.userInformationsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_callback!=null)
                    _callback.onUserInformationsClicked(userProfile.getProfileId());
            }
        });

        // Must run after _viewHolder is set above, since the image and text go into its views.
        _showUserProfileImageOnHotOrNotCard(userProfile);


        return view;
    }

    /**
     * An empty list is left untouched; otherwise the position must be in range or ArrayList.remove
     * throws IndexOutOfBoundsException.
     */
    public void removeCardFromStack(int position) {
        if (_userProfiles.size() > 0) {
            _userProfiles.remove(position);
            this.notifyDataSetChanged();
        }

    }

    public void updateUserProfiles(ArrayList<UserProfile> userProfiles) {
        // The shallow clone copies only the list, so the appended profiles are the same objects
        // the caller holds; a null argument throws.
        ArrayList<UserProfile> tmpUserProfils = (ArrayList<UserProfile>) userProfiles.clone();
        for (UserProfile p : tmpUserProfils) {
            _userProfiles.add(p);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Uses the large square image URL if present, else the medium one, else an empty string, which
     * goes to the image helper as is.
     */
    private void _showUserProfileImageOnHotOrNotCard(UserProfile userProfile) {
        String imageUrl = "";

        ImageDescription mediaEntityOfUserProfil = userProfile.getImageDescription();
        mediaEntityOfUserProfil.getImageSquareLargeURL();
        if (mediaEntityOfUserProfil.getImageSquareLargeURL() != null) {
            imageUrl = mediaEntityOfUserProfil.getImageSquareLargeURL();

        } else if (mediaEntityOfUserProfil.getImageSquareMediumURL() != null) {
            imageUrl = mediaEntityOfUserProfil.getImageSquareMediumURL();

        }


        if (userProfile != null) {
            IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
            // The progress bar is handed to the image helper along with the URL and target view.
            imageHelper.displayImageInImageView(imageUrl, _viewHolder.imageViewForHotOrNotCard, _viewHolder.progressBar);
            _setTextForUserInFields(userProfile);
        }
    }

    private void _setTextForUserInFields(UserProfile userProfile) {

        _viewHolder.userNameTextView.setText(userProfile.getUsername());


        // The age fills the format placeholder of the years string resource.
        String strAge = String.format(_activity.getString(R.string.lov_string_years), userProfile.getAge());
        _viewHolder.userAgeTextView.setText(strAge);


        String strHometown = userProfile.getHometown();
        // A null or empty hometown shows the no-hometown text instead of a blank line.
        if (strHometown == null || strHometown.contentEquals(""))
            _viewHolder.userLocationTextView.setText(R.string.IDS_USER_PROFILE_OVERVIEW_NO_HOMETOWN);
        else
            _viewHolder.userLocationTextView.setText(userProfile.getHometown());

    }


    /**
     * Child views of one card, looked up once per inflated view and reused through its tag.
     */
    private class ViewHolder {
        TextView userNameTextView;
        TextView userAgeTextView;
        TextView userLocationTextView;
        ImageView imageViewForHotOrNotCard;
        ProgressBar progressBar;
        LinearLayout userInformationsContainer;

    }

    /**
     * Receives the profile id of the card whose information area was tapped.
     */
    public interface IHotOrNotCardCallback {
        void onUserInformationsClicked(int profileId);
    }

}
