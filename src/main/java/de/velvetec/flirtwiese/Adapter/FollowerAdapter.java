/*
 * Provides square preview tiles of users taken from a list of votes. The direction is fixed at
 * construction: users following the current user, or users the current user follows. The direction
 * picks the corner icon and the permission context used to get each image URL. The adapter also
 * keeps a list of profile ids not yet viewed; tiles whose profile appears there show an indicator,
 * and getProfileIdsOfNotViewedProfiles reports which of them lie between position zero and a given
 * last visible position. Taps go to the callback with the tile's profile id.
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
import de.velvetec.flirtwiese.DataServices.DataModel.Vote;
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

public class FollowerAdapter extends BaseAutoLoadAdapter<UserProfilePreviewItem>
{
  //region Enum declarations
  public enum FollowerIdentifier
  {
    FollowerOfMe,
    MyFollows,
    Count
  }
  //endregion

  //region Member declarations
  private Context _context;
  private View _view;

  /**
   * Held by reference, not copied, so the list given to the constructor or updateFollowers is the
   * same one later appended to and cleared.
   */
  private ArrayList<Vote> _votes;
  /**
   * Fixed for the adapter's lifetime. A value other than FollowerOfMe or MyFollows sets neither
   * the corner icon nor the image on bind.
   */
  private final FollowerIdentifier _identifier;

  //-- references to members of the observer-pattern
  private IUserPreviewItemCallback _callback;

  //-- user permission
  private final IUserPermissionController _permissionController;

  //-- the list of id's of not viewed elements
  private ArrayList<Integer> _notViewedIds;
  //endregion

  //region Constructor(s)
  public FollowerAdapter(Context context,
                         FollowerIdentifier identifier,
                         ArrayList<Vote> votes,
                         IUserPreviewItemCallback callback,
                         IUserPermissionController permissionController)
  {
    _context = context;
    _votes = votes;
    _identifier = identifier;
    _callback = callback;
    _permissionController = permissionController;

    //-- set the initial list of not viewed elements
    _notViewedIds = new ArrayList<>();

    this.notifyDataSetChanged();
  }
  //endregion

  //region Public Methods
  public void updateFollowers(ArrayList<Vote> incomingVotes)
  {
    //-- set new votes
    _votes = incomingVotes;

    //-- notify view to get updated
    notifyDataSetChanged();
  }

  public void addFollowersToList(ArrayList<Vote> incomingVotes)
  {
    // Appends to the current list object, so a list must already have been supplied through the
    // constructor or updateFollowers.
    _votes.addAll(incomingVotes);
    notifyDataSetChanged();
  }

  public void updateNotViewedElements(ArrayList<Integer> notViewedIds)
  {
    // A null argument is ignored and the previous ids stay in effect.
    if (notViewedIds != null)
    {
      _notViewedIds = notViewedIds;
      notifyDataSetChanged();
    }
  }

  public void updateProfileInFollowerList(UserProfile userProfile)
  {
    if ((_votes != null) && (userProfile != null))
    {
      // Every vote with a matching profile id gets the new profile, and the view is notified once
      // per match.
      for (int n = 0; n < _votes.size(); n++)
      {
        // Each vote must carry a profile here, since its id is read without a check.
        int profileId = _votes.get(n).getUserProfile().getProfileId();
        if (profileId == userProfile.getProfileId())
        {
          _votes.get(n).setUserProfile(userProfile);
          notifyDataSetChanged();
        }
      }
    }
  }

  public void clearList()
  {
    // Empties both lists in place. Because the vote list is the one the caller passed in, the
    // caller's list is emptied too.
    _notViewedIds.clear();

    _votes.clear();
    notifyDataSetChanged();
  }

  public ArrayList<Integer> getProfileIdsOfNotViewedProfiles(int lastVisibleItemPosition)
  {
    ArrayList<Integer> returnValue = new ArrayList<>();

    if (_notViewedIds != null)
    {
      // Positions run from zero through lastVisibleItemPosition inclusive, and each must exist in
      // the vote list. For example, with not-viewed ids 7 and 9 and positions 0 to 2 holding
      // profiles 3, 7 and 9, a last position of 2 yields 7 and 9, while 1 yields only 7.
      for( int n=0; n <= lastVisibleItemPosition; n++ )
      {
        // While a vote list is set, getItemId returns the tile's profile id, not its position.
        int profileId = (int)this.getItemId(n);
        for (int id : _notViewedIds)
        {
          // A profile id listed twice in the not-viewed list is reported twice.
          if (id == profileId)
          {
            returnValue.add(profileId);
          }
        }
      }
    }
    return returnValue;
  }

  @Override
  public long getItemId(int position)
  {
    //-- as long as our list is not set, we need to push the element downstream to the preceeding
    //-- base class
    if (_votes == null )
    {
      // Falls back to the base class id whenever no vote list is set.
      return super.getItemId(position);
    }
    else
    {
      return _votes.get(position).getUserProfile().getProfileId();
    }
  }
  //endregion

  //region Overridden methods of BaseAutoLoadAdapter
  @Override
  public UserProfilePreviewItem onCreateViewHolder(ViewGroup parent, int viewType)
  {
    _view = LayoutInflater.from(_context).inflate(R.layout.lov_userprofile_preview_item, parent, false);
    UserProfilePreviewItem followerItem = new UserProfilePreviewItem(_view);

    //-- set the layout-params of the container-view
    DisplayMetrics dm     = _context.getResources().getDisplayMetrics();
    // Tiles are square, sized at half the screen width plus ten pixels; on a screen 1080 pixels
    // wide each tile is 550 by 550 pixels.
    int            widthHeight = dm.widthPixels / 2 + 10;

    RelativeLayout.LayoutParams relativeRootParams;
    relativeRootParams = new RelativeLayout.LayoutParams(widthHeight, widthHeight);
    followerItem.itemView.setLayoutParams(relativeRootParams);

    return followerItem;
  }

  @Override
  public void onBindAutoLoadViewHolder(UserProfilePreviewItem holder, int position)
  {
    IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
    IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);
    IUtilsHelper utilsHelper = HelperFactory.getInstance().getService(IUtilsHelper.class);

    // An empty list or a null vote leaves the holder untouched, but the position must still fall
    // inside the list.
    if ((_votes != null) && (_votes.size() > 0) && (_votes.get(position) != null))
    {
      Vote vote = _votes.get(position);
      UserProfile profile = vote.getUserProfile();

      if (profile != null)
      {
        holder.setFirstDetailText(profile.getUsername()+",");
        holder.setSecondDetailText(String.valueOf(profile.getAge()));

        //-- callback handling
        holder.setCallback(new UserProfilePreviewItem.IUserProfilePreviewItemCallback()
        {
          @Override
          public void onClick(int profileId)
          {
            if (_callback != null)
            {
              _callback.onUserProfileClicked(profileId);
            }
          }
        }, profile.getProfileId());

        Drawable drawable;
        // The corner icon marks the direction: ic_menu_left_down_2 for FollowerOfMe and
        // ic_menu_right_up for MyFollows.
        if (_identifier == FollowerIdentifier.FollowerOfMe)
        {
          drawable = ContextCompat.getDrawable(_context, R.drawable.ic_menu_left_down_2);
          holder.setIconDrawable(drawable);
        }
        else if (_identifier == FollowerIdentifier.MyFollows)
        {
          drawable = ContextCompat.getDrawable(_context, R.drawable.ic_menu_right_up);
          holder.setIconDrawable(drawable);
        }

        IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);
        Date voteTime = vote.getDateCreatedAt();
        // Joins the since label with the time elapsed since the vote was created, as formatted by
        // the utility helper.
        String subDetailText = _context.getString(R.string.lov_string_since) + " " + utilsHelper.getElapsedTimeAsString(contextHelper, voteTime);
        holder.setSubDetailText(subDetailText);

        //-- settings for the image identifier
        final boolean isHandsetDevice = _context.getResources().getBoolean(R.bool.isHandsetDevice);
        int placeholderImageResourceId;
        // Every gender other than Male gets the female placeholder while the image loads.
        if( profile.getGenderIdentifier() == GenderIdentifier.Male )
        {
          placeholderImageResourceId = R.drawable.placeholder_male_blurred;
        }
        else
        {
          placeholderImageResourceId = R.drawable.placeholder_female_blurred;
        }

        //-- load the image
        if (_identifier == FollowerIdentifier.MyFollows)
        {
          // The Bookmarks context for followed users and the VotesAndMatches context for followers
          // decide which image URL the permission controller returns.
          String imageUrl = _permissionController.getImageUrlForUserProfile(profile,
                                                                        IUserPermissionController.PermissionContext.Bookmarks,
                                                                        isHandsetDevice);
          imageHelper.displayImageInImageView(imageUrl, holder.userImageView, placeholderImageResourceId);
        }
        else if (_identifier == FollowerIdentifier.FollowerOfMe)
        {
          String imageUrl = _permissionController.getImageUrlForUserProfile(profile,
                                                                        IUserPermissionController.PermissionContext.VotesAndMatches,
                                                                        isHandsetDevice);
          imageHelper.displayImageInImageView(imageUrl, holder.userImageView, placeholderImageResourceId);
        }

        // The VIP icon is only updated while the VIP in-app flag is set; otherwise the holder's
        // icon stays as it was.
        if( FWApplication.isVipInAppActive )
        {
          holder.showVipIcon(profile.isVip());
        }

        boolean isOnline = userHelper.isOnline(profile);
        holder.showOnlineIndicator(isOnline);

        //-- not viewed icon
        holder.notViewedIndicatorImageView.setVisibility(View.GONE);
        // The indicator is hidden first and shown only when the profile id is in the not-viewed
        // list, so a reused tile never keeps an earlier indicator.
        if ((_notViewedIds != null))
        {
          //-- does list contain id ?
          for (Integer id : _notViewedIds)
          {
            if (profile.getProfileId() == id)
            {
              holder.notViewedIndicatorImageView.setVisibility(View.VISIBLE);
              break;
            }
          }
        }
      }
    }
  }

  @Override
  public int getItemCount()
  {
    // Reports zero tiles while no vote list is set.
    return (_votes != null) ? _votes.size() : 0;
  }
  //endregion
}
