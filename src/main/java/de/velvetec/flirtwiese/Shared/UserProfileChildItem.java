/*
 * Holds a title and a value for one profile entry and renders them into an inflated list-item
 * layout. Until updateView runs, the view is a bare View without the text fields, so the setters
 * only store their values. updateView inflates the layout for the style. It then either turns the
 * value into a pink clickable prompt asking the other user about religion or income, or restores
 * normal colours. Both the setters and updateView push the stored text into whatever view is
 * current.
 */
package de.velvetec.flirtwiese.Shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.AskOtherUserHandler;
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.UserProfileMode;

@Deprecated
public class UserProfileChildItem implements IUserProfileItem {
    private View _view;
    private String _title;
    private String _dataValue;
    private UserProfileMode _mode;
    private UserProfileChildStyle _style;
    private AskOtherUserHandler _askOtherUserHandler;
    private Context _context;

    public UserProfileChildItem(Context context, AskOtherUserHandler askOtherUserHandler,String title, String dataValue, UserProfileMode userProfileChildMode, UserProfileChildStyle userProfileChildStyle) {
        _context = context;
        // A placeholder View has none of the text field ids, so the setters called next find
        // nothing to update.
        _view = new View(context);
        _askOtherUserHandler = askOtherUserHandler;
        setMode(userProfileChildMode);
        setStyle(userProfileChildStyle);
        setTitle(title);
        setDataValue(dataValue);
    }

    public String getTitle() {
        return _title;
    }

    public String getDataValue() {
        return _dataValue;
    }

    public void setTitle(String title) {
        _title = title;
        _setTitleInView();
    }

    public void setDataValue(String value) {
        _dataValue = value;
        _setDataInView();
    }

    public enum UserProfileChildStyle {
        aboutMe,
        interview
    }

    public void setStyle(UserProfileChildStyle style) {
        _style = style;
    }

    public UserProfileChildStyle getStyle() {
        return _style;
    }

    public void setMode(UserProfileMode mode) {
          _mode = mode;
    }

    /**
     * The style argument is not used; the stored mode is returned.
     */
    public UserProfileMode getMode(UserProfileChildStyle style) {
        return _mode;
    }

    /**
     * The tag goes on the current view; if updateView later inflates a new one, the new view does
     * not carry it.
     */
    public void setTag(Object tag) {
        _view.setTag(tag);
    }

    @Override
    public View getView() {
        return _view;
    }

    @Override
    public void updateView() {

        // Inflation happens only while the current view's id is neither of the two item ids. A
        // view that already carries one is reused, and later style changes don't re-inflate it.
        if(_view.getId() != R.id.interview_item && _view.getId() != R.id.about_me_item) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(_style == UserProfileChildStyle.aboutMe) {
                _view = inflater.inflate(R.layout.fragment_user_profile_list_items, null);
            } else {
                _view = inflater.inflate(R.layout.fragment_user_profile_list_interview_items, null);
            }
        }

        TextView dataTextView = (TextView) _view.findViewById(R.id.list_item);

        if(_mode == UserProfileMode.ShowOtherProfile
                && _style == UserProfileChildStyle.aboutMe
                && (_context.getString(R.string.IDS_USER_PROFILE_ABOUT_ME_RELIGION).equals(_title)
                || _context.getString(R.string.IDS_USER_PROFILE_ABOUT_ME_INCOME).equals(_title))) {

            // This overwrites the stored value itself, so getDataValue afterwards returns the
            // prompt text rather than the original value.
            setDataValue(_context.getString(R.string.IDS_TITLE_ASK_USER_FOR));
            dataTextView.setTextColor(_context.getResources().getColor(R.color.flirt_wiese_ci_color_pink));

            if( _context.getString(R.string.IDS_USER_PROFILE_ABOUT_ME_RELIGION).equals(_title)) {
                dataTextView.setOnClickListener(new ReligionClickListener(_askOtherUserHandler));
            } else {
                dataTextView.setOnClickListener(new IncomeClickListener(_askOtherUserHandler));
            }

        } else {
            // Colour and listener are reset in case the same view was shown as a prompt before;
            // the data text takes the title's default colour.
            TextView titleView = (TextView) _view.findViewById(R.id.list_item_title);
            dataTextView.setTextColor(titleView.getTextColors().getDefaultColor());
            dataTextView.setOnClickListener(null);
        }

        // These run after any new inflation, so the fresh view shows the current title and value.
        _setTitleInView();
        _setDataInView();
    }

    private void _setTitleInView() {
        if(_view != null) {
            TextView titleView = (TextView) _view.findViewById(R.id.list_item_title);

            if(titleView != null) {
                titleView.setText(_title);
            }
        }
    }

    private void _setDataInView() {
        if(_view != null) {
            TextView titleView = (TextView) _view.findViewById(R.id.list_item);

            if(titleView != null) {
                titleView.setText(_dataValue);
            }
        }
    }

    /**
     * Forwards a click on the religion prompt to the handler given at construction.
     */
    private class ReligionClickListener implements View.OnClickListener {

        private AskOtherUserHandler _askOtherUserHandler;

        public ReligionClickListener(AskOtherUserHandler askOtherUserHandler) {
            _askOtherUserHandler = askOtherUserHandler;
        }

        @Override
        public void onClick(View v) {
            _askOtherUserHandler.handleAskOtherUserForReligion();
        }
    }

    /**
     * Same pattern for the income prompt.
     */
    private class IncomeClickListener implements View.OnClickListener {

        private AskOtherUserHandler _askOtherUserHandler;

        public IncomeClickListener(AskOtherUserHandler askOtherUserHandler) {
            _askOtherUserHandler = askOtherUserHandler;
        }

        @Override
        public void onClick(View v) {
            _askOtherUserHandler.handleAskOtherUserForIncome();
        }
    }
}
