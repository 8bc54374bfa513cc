/*
 * Feeds user profiles to an adapter view, one row per profile, built from the
 * fragment_flirtfinder_list_item layout. Profiles come from the constructor array and from later
 * batches passed to attachUserProfiles. Both copy elements into the private list, and no code here
 * removes any. getView fills a new or reused row with image, name and age, vote state, gender,
 * online state, search wish and zip code, fetching helper services from HelperFactory on each
 * call. Taps on the message, profile and vote icons go to the callback with the row's profile.
 */
package de.velvetec.flirtwiese.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.EnumToStringMapper;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import de.velvetec.flirtwiese.Utils.IUserHelper;

import java.util.ArrayList;

import net.talrelia.helper.HelperFactory;

public class FlirtFinderUserProfileListAdapter extends BaseAdapter
{
  //region Member declarations
  private Context _context;
  private LayoutInflater _inflater;
  /**
   * This is the adapter's own copy of the profiles; indexes into it are the positions used by
   * getItem, getItemId and getView.
   */
  private ArrayList<UserProfile> _userProfiles;

  //-- callback handling
  private IFlirtFinderUserProfileListAdapterCallback _callback;
  //endregion

  //region Constructor(s)
  public FlirtFinderUserProfileListAdapter(Context context,
                                           UserProfile[] userProfiles,
                                           IFlirtFinderUserProfileListAdapterCallback callback)
  {
    //-- set the context
    _context = context;
    _inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    //-- set initial list of UserProfiles
    _userProfiles = new ArrayList<>();
    // A null array leaves the list empty instead of failing.
    if( userProfiles != null )
    {
      for (UserProfile userProfile : userProfiles)
      {
        _userProfiles.add(userProfile);
      }
      notifyDataSetChanged();
    }

    //-- keep reference to the callback
    _callback = callback;
  }
  //endregion

  //region (Interface) IFlirtFinderUserProfileListAdapterCallback
  public interface IFlirtFinderUserProfileListAdapterCallback
  {
    /**
     * The adapter calls these on the stored callback without a null check, passing the profile of
     * the row whose icon was tapped.
     */
    void sendMessageToUser(UserProfile userProfile);
    void showUserProfile(UserProfile userProfile);
    void voteUser(UserProfile userProfile);
  }
  //endregion

  //region Overridden methods of BaseAdapter
  @Override
  public int getCount()
  {
    return _userProfiles.size();
  }

  @Override
  public Object getItem(int idx)
  {
    return _userProfiles.get(idx);
  }

  @Override
  public long getItemId(int idx)
  {
    // Uses the position as the id; because the list is only ever appended to, a row keeps the same
    // id across updates.
    return idx;
  }

  @Override
  public View getView(int idx, View convertView, ViewGroup viewGroup)
  {
    //-- inflate the layout ?
    if (convertView == null)
    {
      // inflate the layout
      convertView = _inflater.inflate(R.layout.fragment_flirtfinder_list_item, viewGroup, false);
    }

    //-- show the complete list item
    View itemContainerView = convertView.findViewById(R.id.flirtFinderItemContainer);
    // Forced visible on every bind, so a reused row shows its container whatever state its view
    // was in before.
    itemContainerView.setVisibility(View.VISIBLE);

    //-- show associated user profile
    final UserProfile currentUser = _userProfiles.get(idx);

    //-- set click-handler
    convertView.findViewById(R.id.flirtFinderSendMessageImageView).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        _callback.sendMessageToUser(currentUser);
      }
    });

    convertView.findViewById(R.id.flirtFinderShowProfileImageView).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        _callback.showUserProfile(currentUser);
      }
    });

    convertView.findViewById(R.id.flirtFinderVoteImageView).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        _callback.voteUser(currentUser);
      }
    });

    //-- set the profile image
    String imageUrl = currentUser.getImageDescription().getImageSquareMediumURL();
    ImageView flirtFinderProfileImageView = (ImageView)convertView.findViewById(R.id.flirtFinderProfileImageView);
    IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
    // The app icon is the placeholder for this image load.
    imageHelper.displayImageInImageView(imageUrl, flirtFinderProfileImageView, R.drawable.app_icon);

    //-- set users nick-name
    String userNameLabel = currentUser.getUsername() + "(" +currentUser.getAge()+")";
    TextView userNameTextView = (TextView)convertView.findViewById(R.id.flirtFinderProfileNameTextView);
    userNameTextView.setText(userNameLabel);

    //-- set the indicator for whether the user is already voted or not
    IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
    // Both branches set an icon explicitly, so a reused row never keeps the vote state of the
    // profile it showed before.
    if( flirtDataService.isUserVoted(currentUser.getProfileId()) )
    {
      //-- user is voted, so show green filled icon
      ImageView voteImageView = (ImageView) convertView.findViewById(R.id.flirtFinderVoteImageView);
      voteImageView.setImageResource(R.drawable.icon_favorite_green_full_2x);
    }
    else
    {
      //-- user is NOT voted, so show empty icon
      ImageView voteImageView = (ImageView) convertView.findViewById(R.id.flirtFinderVoteImageView);
      voteImageView.setImageResource(R.drawable.icon_favorite_green_empty);
    }

    //-- find associated gender image (male or female)
    if( currentUser.getGenderIdentifier() == GenderIdentifier.Male )
    {
      ImageView genderIdentifierImageView = (ImageView) convertView.findViewById(R.id.flirtFinderGenderIdenticatorImageView);
      genderIdentifierImageView.setImageResource(R.drawable.icon_male);
    }
    else
    {
      ImageView genderIdentifierImageView = (ImageView) convertView.findViewById(R.id.flirtFinderGenderIdenticatorImageView);
      genderIdentifierImageView.setImageResource(R.drawable.icon_female);
    }

    // check whether user is online or not
    IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);
    if( userHelper.isOnline(currentUser) )
    {
      ImageView onlineIdentifierImageView = (ImageView) convertView.findViewById(R.id.flirtFinderOnlineIdenticatorImageView);
      onlineIdentifierImageView.setImageResource(R.drawable.icon_indicator_online);
    }
    else
    {
      ImageView onlineIdentifierImageView = (ImageView) convertView.findViewById(R.id.flirtFinderOnlineIdenticatorImageView);
      onlineIdentifierImageView.setImageResource(R.drawable.icon_indicator_offline);
    }

    int age = currentUser.getAge();

    //-- show what the user is looking for
    LookingForIdentifier lookingForIdentifier = currentUser.getLookingForIdentifier();
    // The text is cleared rather than left alone, so a reused row does not keep another profile's
    // search wish. Otherwise the age and the mapped label fill the IDS_FLIRTFINDER_LIST_SEARCH_FOR
    // format string.
    if( lookingForIdentifier == LookingForIdentifier.NotStated )
    {
      TextView lookingToTextView = (TextView) convertView.findViewById(R.id.flirtFinderLooksForTextView);
      lookingToTextView.setText("");
    }
    else
    {
      String looksFor = EnumToStringMapper.getStringForIdentifier(lookingForIdentifier, _context);
      TextView lookingToTextView = (TextView) convertView.findViewById(R.id.flirtFinderLooksForTextView);
      lookingToTextView.setText(_context.getString(R.string.IDS_FLIRTFINDER_LIST_SEARCH_FOR, age, looksFor));
    }

    //-- show the zip of the user
    String zip = currentUser.getZip();
    TextView currentZipTextView = (TextView) convertView.findViewById(R.id.flirtFinderZipTextView);
    // The zip is passed to the format string as it is, with no check for an empty value.
    currentZipTextView.setText(_context.getString(R.string.IDS_FLIRTFINDER_LIST_ZIP, zip));

    //-- that's it
    return convertView;
  }

  //endregion

  //region Public methods
  public void attachUserProfiles(UserProfile[]userProfiles)
  {
    //-- add to the existing list
    if (userProfiles != null)
    {
      // Appends after the existing rows. A null array adds nothing but still triggers the redraw
      // below.
      for (UserProfile userProfile : userProfiles)
      {
        _userProfiles.add(userProfile);
      }
    }

    //-- update the view
    notifyDataSetChanged();
  }

  public UserProfile[] getUserProfiles()
  {
    // Returns a new array holding the current profiles in row order, so changing that array does
    // not alter the adapter's list.
    return _userProfiles.toArray(new UserProfile[0]);
  }
  //endregion
}
