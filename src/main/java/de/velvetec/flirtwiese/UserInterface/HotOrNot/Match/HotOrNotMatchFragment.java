/*
 * Shows a match popup with the current user's and the matched user's images, plays a scale-in
 * animation on resume and forwards button taps to the host activity. setArguments captures both
 * profiles, onCreateView builds the view from them, and onClick reports StartChat or NoteForLater
 * with the matched profile to the activity bound in onAttach. Click listeners are set in
 * onCreateView and again on each resume, and are cleared in onStop.
 */
package de.velvetec.flirtwiese.UserInterface.HotOrNot.Match;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;

import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import net.talrelia.helper.HelperFactory;

public class HotOrNotMatchFragment extends LovidooFragmentBase implements View.OnClickListener {



    /**
     * Screen name sent to the analytics tracker each time the fragment resumes.
     */
    private static String fragmentName = "Match View Screen";



    /**
     * Set only when the arguments contain "userProfile" and stays null otherwise, so both the view
     * setup and the callback may see null.
     */
    private UserProfile _matchedUserProfile;
    private UserProfile _selfUser;

    /**
     * Popover area set in onCreateView and animated in onResume, so onCreateView must have run
     * before onResume.
     */
    View _content;

    //Send Back interface to caller Activity
    private IHotOrNotMatchFragmentCallback _callback;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // The current user is read when the arguments are set, not when the view is built; args
        // must be non-null because containsKey is called on it.
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        _selfUser = flirtDataService.getCurrentUser();

        if (args.containsKey("userProfile"))
            _matchedUserProfile = (UserProfile)args.getSerializable("userProfile");
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Fails at attach time so that onClick can rely on the cast; the caught exception is
            // replaced by one that names the activity.
            _callback = (IHotOrNotMatchFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IHotOrNotMatchFragmentCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to the activity after detaching.
        _callback = null;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Scales both axes from 0 to 1 around the view's own centre (pivot at 0.5 of its width and
        // height) over 250 ms, so the popup grows out of its middle on every resume.
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(250);
        _content.startAnimation(animation);

        // Listeners are reattached here because onStop clears them.
        getView().findViewById(R.id.btn_match_startChat).setOnClickListener(this);
        getView().findViewById(R.id.btn_match_later).setOnClickListener(this);

        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    @Override
    public void  onStop() {
        // Looked up through the activity, which finds the buttons while the fragment's view is
        // still in its hierarchy.
        Button btnStartChatFromMatch = (Button)getActivity().findViewById(R.id.btn_match_startChat);
        btnStartChatFromMatch.setOnClickListener(null);
        Button btnNoteForLater = (Button)getActivity().findViewById(R.id.btn_match_later);
        btnNoteForLater.setOnClickListener(null);

        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hot_or_not_match, container, false);

        Button btnStartChatFromMatch = (Button)view.findViewById(R.id.btn_match_startChat);
        Button btnNoteForLater = (Button)view.findViewById(R.id.btn_match_later);

        CircularImageView circularImageViewForSelfUser = (CircularImageView)view.findViewById(R.id.hotOrNotMatchCircularImageViewSelfUser);
        CircularImageView circularImageViewForMatchedUser = (CircularImageView)view.findViewById(R.id.hotOrNotMatchCircularImageViewMatchedUser);
        TextView txtViewVoteForYou = (TextView)view.findViewById(R.id.txtView_vote_for_you);

        _content = view.findViewById(R.id.match_popover_content_area);

        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);

        // Load Images
        if(_selfUser != null) {
            // Uses the square medium image URL, which requires the profile to have an image
            // description.
            String selfUserImageUrl = _selfUser.getImageDescription().getImageSquareMediumURL();
            imageHelper.displayImageInImageView(selfUserImageUrl, circularImageViewForSelfUser);
        }


        if(_matchedUserProfile != null)
        {
            // add matched Users Name to textView
            String textFromTextViewVoteForYou = _matchedUserProfile.getUsername() + " " +  txtViewVoteForYou.getText().toString();
            txtViewVoteForYou.setText(textFromTextViewVoteForYou);

            // add matched Users Image
            String matchedUserImageUrl = _matchedUserProfile.getImageDescription().getImageSquareMediumURL();
            imageHelper.displayImageInImageView(matchedUserImageUrl, circularImageViewForMatchedUser);
        }

        btnStartChatFromMatch.setOnClickListener(this);
        btnNoteForLater.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Maps each button id to its action and ignores other ids. Both actions pass the matched
        // profile, which may be null.
        switch (v.getId()) {
            case R.id.btn_match_startChat:
                _callback.handleHotOrNotMatchAction(HotOrNotMatchAction.StartChat, _matchedUserProfile);
                break;
            case R.id.btn_match_later:
                _callback.handleHotOrNotMatchAction(HotOrNotMatchAction.NoteForLater, _matchedUserProfile);
                break;
            default:
                break;
        }
    }


}
