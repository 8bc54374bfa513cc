/*
 * Backs a list view with one row per user characteristic, for the profile whose id is given at
 * construction. For each position, getView inflates a row, loads the profile from the data
 * service, turns the position into a UserCharacteristicsIdentifier and uses it to pick a title, an
 * option list and an icon. It then wraps the row in a CharacteristicsItem that holds the spinner
 * and text views. Rows for a profile other than the current user's are made read-only. Each built
 * item is cached by position, and getItem and getItemId read only from that cache.
 */
package de.velvetec.flirtwiese.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.BodyIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.EducationIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.HousingIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.KidsIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.ProfessionIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.RelationshipIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.SportIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.UserCharacteristicsIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.WantsIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IEnumToStringMapper;
import de.velvetec.flirtwiese.DataServices.IFlirtDataFactory;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.CharacteristicsItem;
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.ICharacteristicsItemCallback;

import java.util.ArrayList;

import net.talrelia.helper.HelperFactory;

/**
 * Adapter fuer die einzelnen Items eines Nutzerprofils
 */
public class CharacteristicsAdapter extends BaseAdapter {

    private Context _context;
    private IFlirtDataService _dataService;
    /**
     * Cache of built items indexed by list position; it can hold null at positions whose row has
     * not been built, or was built without a profile or option list.
     */
    private ArrayList<CharacteristicsItem> _itemList;
    /**
     * Handed to every CharacteristicsItem this adapter creates.
     */
    private ICharacteristicsItemCallback _itemCallback;
    /**
     * Id of the profile whose characteristics are shown; it is looked up again on every getView
     * call.
     */
    private int _userId;

    public CharacteristicsAdapter(Context context, ICharacteristicsItemCallback itemCallback, int userId) {
        _context = context;
        _dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        _itemCallback = itemCallback;
        _userId = userId;
        _itemList = new ArrayList<>();
    }

    /**
     * Row count comes from the Count entry's ordinal, so positions run from 0 to Count.ordinal() -
     * 1 and each maps to one identifier through fromInt.
     */
    @Override
    public int getCount() {
        return UserCharacteristicsIdentifier.Count.ordinal();
    }

    /**
     * Reads only the cache, so it is valid only after getView has built that position; a position
     * past the cache's size throws IndexOutOfBoundsException.
     */
    @Override
    public Object getItem(int position) {
        return _itemList.get(position);
    }

    /**
     * Delegates to the cached item, so an unbuilt position that was padded with null fails with a
     * NullPointerException here.
     */
    @Override
    public long getItemId(int position) {
        return _itemList.get(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not used.
        View view = LayoutInflater.from(_context).inflate(R.layout.lov_characteristics_item, parent, false);

        UserProfile userProfile = _dataService.getUserProfileById(_userId);
        _initViewForUser(view, userProfile, position);
        return view;
    }

    /**
     * Builds and fills the CharacteristicsItem for one position and stores it in the cache; it
     * returns early, leaving the row unfilled and uncached, if the profile or the option list is
     * null.
     */
    private void _initViewForUser(View view, UserProfile userProfile, int position) {
        IFlirtDataService dataService = _dataService;
        IFlirtDataFactory flirtDataFactory = HelperFactory.getInstance().getService(IFlirtDataFactory.class);

        if (userProfile == null) {
            return;
        }

        // Title, option list and icon are all chosen from this one identifier, so the three helper
        // switches must cover the same entries.
        UserCharacteristicsIdentifier identifier = UserCharacteristicsIdentifier.fromInt(position);

        String strTitle = _getCharacteristicsTitleForIdentfier(identifier);
        ArrayList<String> characteristics = _getCharacteristicsForIdentifier(identifier, flirtDataFactory);
        Drawable icon = _getDrawableForIdentifier(identifier);

        // Hometown has no case in the option-list switch, so it gets the initial empty list, which
        // passes this check; only a null from the factory stops here.
        if (characteristics == null) {
            return;
        }

        CharacteristicsItem characteristicsItem = new CharacteristicsItem(_context, view, identifier, characteristics, _itemCallback);

        characteristicsItem.titleTextView.setText(strTitle);
        characteristicsItem.iconImageView.setImageDrawable(icon);

        // Comparing profile ids decides ownership: for another user's profile the spinner and text
        // are disabled, the edit icon is removed from layout with GONE, and the spinner background
        // is cleared so it no longer looks editable.
        if (userProfile.getProfileId() != dataService.getCurrentUser().getProfileId()) {
            characteristicsItem.spinner.setEnabled(false);
            characteristicsItem.editIcon.setVisibility(View.GONE);
            characteristicsItem.contentTextView.setEnabled(false);
            characteristicsItem.spinner.setBackground(null);
        }

        // The stored value is selected here, before _setCharacteristicsDataInItem registers the
        // item as the spinner's selection listener.
        _setCharacteristicsDataInItem(userProfile, identifier, characteristicsItem);

        // Pads with nulls so set() works when positions are built out of order, e.g. a size of 2
        // and position 5 add four nulls (indexes 2 to 5) before index 5 is replaced.
        while (_itemList.size() <= position) {
            _itemList.add(null);
        }
        _itemList.set(position, characteristicsItem);
    }

    /**
     * Puts the profile's stored value into the item: spinner-backed characteristics select an
     * index, while LookingFor and Hometown write text instead.
     */
    private void _setCharacteristicsDataInItem(UserProfile userProfile, UserCharacteristicsIdentifier identifier, CharacteristicsItem characteristicsItem) {
        IFlirtDataService dataService = _dataService;
        IEnumToStringMapper enumToStringMapper = HelperFactory.getInstance().getService(IEnumToStringMapper.class);

        if (identifier != null) {
            switch (identifier) {
                case Relationship:
                    final RelationshipIdentifier relationshipIdentifier = userProfile.getRelationshipIdentifier();
                    // The spinner index is the enum's ordinal, so the factory's option list must
                    // follow the enum's order; the false argument selects without animation.
                    characteristicsItem.spinner.setSelection(relationshipIdentifier.ordinal(), false);
                    break;
                case Intention:
                    final WantsIdentifier wantsIdentifier = userProfile.getWantsIdentifier();
                    characteristicsItem.spinner.setSelection(wantsIdentifier.ordinal(), false);
                    break;
                case Figure:
                    final BodyIdentifier bodyIdentifier = userProfile.getBodyIdentifier();
                    characteristicsItem.spinner.setSelection(bodyIdentifier.ordinal(), false);
                    break;
                case Size:
                    final int size = userProfile.getSize();
                    // Size is stored as a number, and the index is that number minus 138, e.g. 175
                    // gives index 37.
                    characteristicsItem.spinner.setSelection(size - 138, false);
                    break;
                case ChildCount:
                    final KidsIdentifier kidsIdentifier = userProfile.getKidsIdentifier();
                    characteristicsItem.spinner.setSelection(kidsIdentifier.ordinal(), false);
                    break;
                case LivingSituation:
                    final HousingIdentifier housingIdentifier = userProfile.getHousingIdentifier();
                    characteristicsItem.spinner.setSelection(housingIdentifier.ordinal(), false);
                    break;
                case Education:
                    final EducationIdentifier educationIdentifier = userProfile.getEducationIdentifier();
                    characteristicsItem.spinner.setSelection(educationIdentifier.ordinal(), false);
                    break;
                case Profession:
                    final ProfessionIdentifier professionIdentifier = userProfile.getProfessionIdentifier();
                    characteristicsItem.spinner.setSelection(professionIdentifier.ordinal(), false);
                    break;
                case SportActivity:
                    final SportIdentifier sportIdentifier = userProfile.getSportIdentifier();
                    characteristicsItem.spinner.setSelection(sportIdentifier.ordinal(), false);
                    break;
                case LookingFor:
                    // For the user's own profile the text comes from the flirt-finder app
                    // settings, the desired gender plus the lower and upper age, e.g. ages 18 and
                    // 35 give the mapped gender string followed by " (18-35 Jahre)"; other
                    // profiles show only their own LookingFor value.
                    if (userProfile.getProfileId() == dataService.getCurrentUser().getProfileId()) {
                        final LookingForIdentifier lookingForIdentifier = dataService.getAppSettings().getFlirtFinderDesiredGenderOfMyOwn();
                        final int minAge = dataService.getAppSettings().getFlirtFinderLowerAgeValue();
                        final int maxAge = dataService.getAppSettings().getFlirtFinderUpperAgeValue();
                        final String string = enumToStringMapper.getStringForIdentifier(lookingForIdentifier) + " (" + String.valueOf(minAge) + "-" + String.valueOf(maxAge) + " Jahre)";
                        characteristicsItem.contentTextView.setText(string);
                    } else {
                        final LookingForIdentifier lookingForIdentifier = userProfile.getLookingForIdentifier();
                        final String string = enumToStringMapper.getStringForIdentifier(lookingForIdentifier);
                        characteristicsItem.contentTextView.setText(string);
                    }
                    break;
                // Hometown is plain text from the profile; it has no option list to select from.
                case Hometown:
                    final String string = userProfile.getHometown();
                    characteristicsItem.contentTextView.setText(string);
                    break;
            }

            // Registered after the selection above, for every non-null identifier including the
            // text-only LookingFor and Hometown.
            characteristicsItem.spinner.setOnItemSelectedListener(characteristicsItem);
        }
    }

    /**
     * Maps each identifier to one icon resource and loads it through ContextCompat with this
     * adapter's context.
     */
    private Drawable _getDrawableForIdentifier(UserCharacteristicsIdentifier identifier) {
        int id = 0;
        switch (identifier) {
            case Relationship:
                id = R.drawable.ic_menu_gender;
                break;
            case Intention:
                id = R.drawable.ic_menu_finish_flag;
                break;
            case Figure:
                id = R.drawable.ic_menu_ruler;
                break;
            case Size:
                id = R.drawable.ic_menu_height;
                break;
            case ChildCount:
                id = R.drawable.ic_menu_baby_bottle;
                break;
            case LivingSituation:
                id = R.drawable.ic_menu_home;
                break;
            case Education:
                id = R.drawable.ic_menu_diploma_2;
                break;
            case Profession:
                id = R.drawable.ic_menu_work;
                break;
            case SportActivity:
                id = R.drawable.ic_menu_running;
                break;
            case LookingFor:
                id = R.drawable.ic_menu_search;
                break;
            case Hometown:
                id = R.drawable.ic_menu_city_hall;
                break;
        }

        return ContextCompat.getDrawable(_context, id);
    }

    /**
     * Gets the spinner option strings from the data factory; the list starts empty and keeps that
     * value for identifiers without a case, which here means Hometown.
     */
    private ArrayList<String> _getCharacteristicsForIdentifier(UserCharacteristicsIdentifier identifier, IFlirtDataFactory flirtDataFactory) {
        ArrayList<String> returnValue = new ArrayList<>();
        switch (identifier) {
            case Relationship:
                returnValue = flirtDataFactory.getRelationshipAttributeList(true);
                break;
            case Intention:
                returnValue = flirtDataFactory.getWantsIdentifierAttributeList(true);
                break;
            case Figure:
                returnValue = flirtDataFactory.getBodyIdentifierAttributeList(true);
                break;
            case Size:
                returnValue = flirtDataFactory.getSizeAttributeList(true);
                break;
            case ChildCount:
                returnValue = flirtDataFactory.getKidsIdentifierAttributeList(true);
                break;
            case LivingSituation:
                returnValue = flirtDataFactory.getHousingIdentifierAttributeList(true);
                break;
            case Education:
                returnValue = flirtDataFactory.getEducationIdentifierAttributeList(true);
                break;
            case Profession:
                returnValue = flirtDataFactory.getProfessionIdentifierAttributeList(true);
                break;
            case SportActivity:
                returnValue = flirtDataFactory.getSportIdentifierAttributeList(true);
                break;
            case LookingFor:
                // LookingFor is the only list built with a second flag argument; every other call
                // passes true alone.
                returnValue = flirtDataFactory.getLookingForIdentifierAttributeList(true, false);
                break;
        }
        return returnValue;
    }

    /**
     * Reads one localized string resource per identifier from this adapter's context for the row's
     * title.
     */
    private String _getCharacteristicsTitleForIdentfier(UserCharacteristicsIdentifier identifier) {
        String returnValue = "";

        switch (identifier) {
            case Relationship:
                returnValue = _context.getString(R.string.lov_string_userprofile_relationship);
                break;
            case Intention:
                returnValue = _context.getString(R.string.lov_string_userprofile_intention);
                break;
            case Figure:
                returnValue = _context.getString(R.string.lov_string_userprofile_figure);
                break;
            case Size:
                returnValue = _context.getString(R.string.lov_string_userprofile_size);
                break;
            case ChildCount:
                returnValue = _context.getString(R.string.lov_string_userprofile_childscount);
                break;
            case LivingSituation:
                returnValue = _context.getString(R.string.lov_string_userprofile_livingsituation);
                break;
            case Education:
                returnValue = _context.getString(R.string.lov_string_userprofile_education);
                break;
            case Profession:
                returnValue = _context.getString(R.string.lov_string_userprofile_profession);
                break;
            case SportActivity:
                returnValue = _context.getString(R.string.lov_string_userprofile_sportsactvity);
                break;
            case LookingFor:
                returnValue = _context.getString(R.string.lov_string_userprofile_lookingfor);
                break;
            case Hometown:
                returnValue = _context.getString(R.string.lov_string_userprofile_hometown);
                break;
        }
        return returnValue;
    }
}
