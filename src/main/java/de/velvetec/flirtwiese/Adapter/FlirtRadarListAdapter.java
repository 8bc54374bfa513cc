/*
 * Binds nearby user profiles to RecyclerView rows built from lov_flirtradar_list_item, showing
 * name, age, a photo chosen through the permission controller and the distance from the current
 * user's location. The profile list stays null until the second constructor or updateUserProfiles
 * supplies one. Each of those copies the given list and requests a full redraw. Binding alternates
 * the overlay side by position and fetches the helpers from HelperFactory on each call. A row tap
 * becomes a UserProfileVisitDesired action carrying the profile id, passed to the callback.
 */
package de.velvetec.flirtwiese.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

import de.velvetec.flirtwiese.Controller.IUserPermissionController;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.FlirtRadarAction;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.FlirtRadarArgs;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.FlirtRadarListItem;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.IFlirtRadarCallback;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import de.velvetec.flirtwiese.Utils.IUserHelper;
import de.velvetec.flirtwiese.Utils.IUtilsHelper;

import java.util.ArrayList;
import java.util.HashMap;

import net.talrelia.helper.HelperFactory;

public class FlirtRadarListAdapter extends RecyclerView.Adapter<FlirtRadarListItem>
{
  //region Member declarations
  private Context _context;
  /**
   * Refers to the row view inflated most recently; each new view holder overwrites it.
   */
  private View _view;

  private ArrayList<UserProfile> _userProfiles;

  //-- callback handling
  private final IFlirtRadarCallback _callback;

  //-- user permission
  private IUserPermissionController _permissionController;
  //endregion

  //region Constructor(s)
  public FlirtRadarListAdapter(Context context,
                               IUserPermissionController permissionController,
                               IFlirtRadarCallback callback)
  {
    //-- set the context
    _context = context;

    //-- keep reference to the callback
    _callback = callback;

    //-- initialize the permission-controller
    _permissionController = permissionController;
  }

  /**
   * Unlike the other constructor, this one fills the list at once. Passing null leaves the list
   * null, so the adapter shows no rows.
   */
  public FlirtRadarListAdapter(Context context,
                               ArrayList<UserProfile> userProfiles,
                               IUserPermissionController permissionController,
                               IFlirtRadarCallback callback)
  {
    //-- set the context
    _context = context;

    //-- set initial list of UserProfiles
    if( userProfiles != null )
    {
      _userProfiles = new ArrayList<>();
      _userProfiles.addAll(userProfiles);

      notifyDataSetChanged();
    }

    //-- keep reference to the callback
    _callback = callback;

    //-- initialize the permission-controller
    _permissionController = permissionController;
  }
  //endregion

  //region Public Methods
  public void updateUserProfiles(ArrayList<UserProfile> userProfiles)
  {
    //-- replace the list of UserProfiles
    if( userProfiles != null )
    {
      // A fresh copy replaces the old list, so later changes to the caller's list do not reach the
      // adapter. A null argument is ignored and the current rows stay.
      _userProfiles = new ArrayList<>();
      _userProfiles.addAll(userProfiles);

      notifyDataSetChanged();
    }
  }

  public int getProfileIdForPosition(int position)
  {
    // Zero is returned when no list is set or the entry at that position is null. A position
    // outside the list still throws from get.
    int returnValue = 0;
    if( (_userProfiles!=null) && (_userProfiles.get(position) != null) )
    {
      returnValue = _userProfiles.get(position).getProfileId();
    }
    return returnValue;
  }

  @Override
  public long getItemId(int position)
  {
    // Ids are positions, so a row's id changes when the list is replaced in a different order.
    return position;
  }
  //endregion

  //region Overridden methods of RecyclerView.Adapter
  @Override
  public FlirtRadarListItem onCreateViewHolder(ViewGroup parent, int viewType)
  {
    _view = LayoutInflater.
      from(_context).
      inflate(R.layout.lov_flirtradar_list_item, parent, false);

    return new FlirtRadarListItem(_view);
  }

  @Override
  public void onBindViewHolder(FlirtRadarListItem holder, int position)
  {
    IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
    IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
    IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);
    IUtilsHelper utilsHelper = HelperFactory.getInstance().getService(IUtilsHelper.class);

    // Without a context nothing is bound, and the holder keeps whatever it showed before.
    if (_context != null)
    {
      DisplayMetrics dm = _context.getResources().getDisplayMetrics();

      // Even positions put the overlay on the right and odd ones on the left: position 0 right, 1
      // left, 2 right.
      if (position % 2 == 0)
      {
        holder.setOverlayPosition(FlirtRadarListItem.OverlayPosition.Right, dm);
      }
      else
      {
        holder.setOverlayPosition(FlirtRadarListItem.OverlayPosition.Left, dm);
      }
      UserProfile userProfile = _userProfiles.get(position);
      holder.nameTextView.setText(userProfile.getUsername());
      holder.ageTextView.setText(String.valueOf(userProfile.getAge()));

      //-- load the image
      final boolean isHandsetDevice = _context.getResources().getBoolean(R.bool.isHandsetDevice);

      //-- determine image-url
      String imageUrl = _permissionController.getImageUrlForUserProfile(userProfile,
                                                                    IUserPermissionController.PermissionContext.PeopleNearBy,
                                                                    isHandsetDevice);

      // The left and right image views both load the same URL.
      imageHelper.displayImageInImageView(imageUrl, holder.leftImageView);
      imageHelper.displayImageInImageView(imageUrl, holder.rightImageView);

      UserProfile selfUser = dataService.getCurrentUser();
      String distanceText = "";

      // The distance text stays empty when there is no current user, so the row shows no distance.
      if ((selfUser != null) && (userProfile != null))
      {
        LatLng selfUserLatLng = new LatLng(selfUser.getCurrentLocationLat(), selfUser.getCurrentLocationLng());
        Double distance = userHelper.calculateDistanceToHomeTownOfOtherUser(userProfile, selfUserLatLng);

        //-- < accuracy of 1 kilometers ? then use meters instead
        if (distance < 1.0)
        {
          // Below one kilometre the value is converted to metres by the helper and shown,
          // unrounded, with the unit Meter.
          distance = utilsHelper.convertKmToMeter(distance);
          distanceText = distance + " Meter";
        }
        else
        {
          // Above 1000 km the fraction is dropped, so 1234.7 becomes 1234 km. From 1 to 1000 km
          // the full double is printed, so 12.345 gives 12.345 km and exactly 1000.0 gives 1000.0
          // km.
          if (distance > 1000.0)
          {
            distanceText = distance.intValue() + " km";
          }
          else
          {
            //-- otherwise show kilometers
            distanceText = distance + " km";
          }
        }
      }

      //-- set click-handler
      holder.setCallback(new FlirtRadarListItem.IFlirtRadarListItemCallback()
      {
        // The profile id comes from the second argument of setCallback, which is this row's
        // profile id.
        @Override
        public void onItemClicked(int profileId)
        {
          if (_callback != null)
          {
            HashMap<FlirtRadarArgs, Object> args = new HashMap<>();
            args.put(FlirtRadarArgs.UserProfileId, profileId);
            _callback.handleFlirtRadarAction(FlirtRadarAction.UserProfileVisitDesired, args);
          }
        }
      }, userProfile.getProfileId());

      //-- show distance information
      holder.distanceTextView.setText(distanceText);
    }
  }

  @Override
  public int getItemCount()
  {
    // Reports zero rows until a profile list has been set.
    return (_userProfiles != null) ? _userProfiles.size():0;
  }
  //endregion
}
