/*
 * Drives screen navigation as a table-driven state machine. A two-dimensional table, indexed by
 * the current state and the incoming event, yields the next state and an action, and handleEvent
 * applies them. Before any non-Back event, the event that leads back to the screen being left is
 * pushed onto a history list. A later Back whose cell is ChangeStateOnly pops that event and
 * replays it through _handleInternalEvent from the current screen. The constructor fills the table
 * through _initializeStateTable, so a new instance is ready for handleEvent at once, and all
 * navigation state belongs to that one instance.
 */
package de.velvetec.flirtwiese.Controller;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Navigation Controller that keeps a state history between views
 * and knows which state to visit or action to trigger at a given time.
 */

public class ViewNavigationController {

    /**
     * Stack of return events, newest last. Each entry is the event that shows a screen the user
     * left with a non-Back event. Entries are removed only one at a time by
     * _updateCorrectBackNavigation, or all at once by clearHistoryOfLastNavigationEvents. Back is
     * never stored, because handleEvent skips the push both for Back events and for states that
     * map to Back.
     */
    private ArrayList<ViewNavigationEventId> _historyOfLastNavigationEvents;
    /**
     * Rows are indexed by ViewNavigationState ordinal and columns by ViewNavigationEventId
     * ordinal. _initializeStateTable puts an entry in every cell, so lookups only meet null if a
     * table passed to setStateTable leaves gaps.
     */
    private StateTableEntry[][] _stateTable;
    /**
     * Both event handlers change it only through setCurrentNavigationState. It starts as
     * Bootstrapping.
     */
    private ViewNavigationState _currentNavigationState;

    /**
     * The history list is created first because handleEvent appends to it on its first call. Once
     * the table is filled, Bootstrapping has a single configured cell, AppStart, which moves to
     * DisplaysStart. Every other event in that state resolves to NothingToDo and leaves the state
     * unchanged.
     */
    public ViewNavigationController() {
        _historyOfLastNavigationEvents = new ArrayList<ViewNavigationEventId>();

        setCurrentNavigationState(ViewNavigationState.Bootstrapping);
        _initializeStateTable();
    }

    public ViewNavigationState getCurrentNavigationState() {
        return _currentNavigationState;
    }

    /**
     * Jumps straight to a state without consulting the table or touching the history, so this move
     * is not recorded for Back. Entries pushed later are derived from whatever state is current at
     * the time of the next event.
     */
    public void setCurrentNavigationState(ViewNavigationState newNavigationState) {
        _currentNavigationState = newNavigationState;
    }

    /**
     * After this, a Back whose cell is ChangeStateOnly falls through to that cell's own nextState.
     * For example, DisplaysProfile plus Back then goes to DisplaysMain.
     */
    public void clearHistoryOfLastNavigationEvents()
    {
        _historyOfLastNavigationEvents.clear();
    }

    /**
     * Looks up the cell for the current state and the event. Depending on its action, the method
     * keeps the state, applies the cell's nextState, or, for ChangeStateOnly, replays the newest
     * history event instead. Example: in DisplaysMain, ProfileDesired pushes MainDesired and moves
     * to DisplaysProfile. A Back then finds ChangeStateOnly and pops MainDesired. It replays
     * MainDesired from DisplaysProfile, whose MainDesired cell is ShowMain, so the state becomes
     * DisplaysMain.
     */
    public void handleEvent(ViewNavigationEventId eventToTreat, ViewNavigationEventArgs eventArgs) {

        // Becomes true when the cell's nextState must not be applied: either the cell is
        // NothingToDo, or a history replay has already set the state.
        boolean ignoreEverything = false;

        // Back is excluded so that going back never records a new return point. Every other event
        // first records how to return to the screen being left. The push happens before the table
        // lookup, so it also happens when the cell turns out to be NothingToDo.
        if (eventToTreat != ViewNavigationEventId.Back) {
            ViewNavigationState currentState = getCurrentNavigationState();
            // States that _getEventForState does not map come back as Back, which here means there
            // is no event to return to them. Among these are Start, Login, PasswordReset, the
            // basic setup steps, the general terms screens and FAQ, so leaving them adds nothing
            // to the history.
            ViewNavigationEventId eventAssociatedToState = _getEventForState(currentState);
            if (eventAssociatedToState != ViewNavigationEventId.Back) {
                _historyOfLastNavigationEvents.add(eventAssociatedToState);
            }
        }

        // Get the next state and the events to trigger based on the state table
        StateTableEntry theStateTableEntry = stateTable()[getCurrentNavigationState().ordinal()][eventToTreat.ordinal()];
        // The entry was fetched with the state that was current before any replay, so a replay
        // cannot change which cell supplies nextState. The lookup throws
        // ArrayIndexOutOfBoundsException if the state or event is a Count sentinel, since the
        // table's dimensions equal the sentinels' ordinals.
        final ViewNavigationState nextState = theStateTableEntry.nextState;
        final ViewNavigationAction actionTodoNow = theStateTableEntry.actionToTrigger;

        // Decide whether the state table transition applies
        switch (actionTodoNow) {

            // Every cell not assigned in _initializeStateTable keeps this default. An event with
            // no configured transition therefore leaves the state as it is, and the default
            // nextState Bootstrapping is not applied.
            case NothingToDo:
                ignoreEverything = true;
                break;

            // All Back cells in the built table use this action. If the history has an entry, the
            // replay decides the new state and the call returns true, so the cell's nextState is
            // skipped. With an empty history it returns false and the cell's nextState applies,
            // e.g. DisplaysLogin plus Back goes to DisplaysStart. If the replayed event's cell is
            // NothingToDo for the current state, the state stays put and the cell's nextState is
            // still skipped.
            case ChangeStateOnly:
                ignoreEverything = _updateCorrectBackNavigation(_historyOfLastNavigationEvents);
                break;

            // Every Show action lands here and just moves to the cell's nextState. Within this
            // class the action value only decides between these three branches, and handleEvent
            // returns nothing.
            default:
                break;
        }

        // Only change state if not ignoring everything...
        if (ignoreEverything == false) {
            setCurrentNavigationState(nextState);
        }
    }

    /**
     * Pops the newest history event and replays it from the current state. It returns true
     * whenever an entry was consumed, even if the replayed cell is NothingToDo and the state does
     * not move. For a null or empty history it returns false and changes nothing.
     */
    private boolean _updateCorrectBackNavigation(ArrayList<ViewNavigationEventId> history)
    {
        boolean returnValue = false;

        if (history != null && history.size() > 0) {
            // The last element is the top of the stack. It is removed only after the replay has
            // run.
            ViewNavigationEventId lastEvent = history.get(history.size() - 1);
            // Android debug log of the event about to be replayed, under the tag ViewNavigation.
            Log.d("ViewNavigation", String.valueOf(lastEvent));
            // _handleInternalEvent never touches the history, so a replay can neither push a new
            // entry nor pop a second one.
            _handleInternalEvent(lastEvent);
            // An int index selects ArrayList.remove(int) rather than remove(Object), so exactly
            // the top entry is removed, even when the same event appears earlier in the list.
            history.remove(history.size() - 1);
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Reverse mapping from a screen to the event that shows it, used to build history entries.
     * Example: in DisplaysCropView, GalleryDesired pushes NeedToCropImage and moves to
     * DisplaysGallery. A Back there pops NeedToCropImage, and the gallery's NeedToCropImage cell
     * is ShowCropView, so the user returns to the crop view.
     */
    private ViewNavigationEventId _getEventForState(ViewNavigationState theState) {
        ViewNavigationEventId returnValue = ViewNavigationEventId.Back;

        switch (theState) {
            case DisplaysProfile:
                returnValue = ViewNavigationEventId.ProfileDesired;
                break;

            case DisplaysMain:
                returnValue = ViewNavigationEventId.MainDesired;
                break;

            case DisplaysRadar:
                returnValue = ViewNavigationEventId.RadarDesired;
                break;

            case DisplaysReport:
                returnValue = ViewNavigationEventId.ReportDesired;
                break;

            case DisplaysGallery:
                returnValue = ViewNavigationEventId.GalleryDesired;
                break;

            case DisplaysSingleImageGallery:
                returnValue = ViewNavigationEventId.GallerySingleImageDesired;
                break;

            case DisplaysMatchGame:
                returnValue = ViewNavigationEventId.MatchGameDesired;
                break;

            case DisplaysFeed:
                returnValue = ViewNavigationEventId.FeedDesired;
                break;

            case DisplaysContacts:
                returnValue = ViewNavigationEventId.ContactsDesired;
                break;

            case DisplaysChatConversation:
                returnValue = ViewNavigationEventId.ConversationDesired;
                break;

            case DisplaysCropView:
                returnValue = ViewNavigationEventId.NeedToCropImage;
                break;

            case DisplaysPremium:
                returnValue = ViewNavigationEventId.PremiumDesired;
                break;

            case DisplaysSettings:
                returnValue = ViewNavigationEventId.SettingsDesired;
                break;

            // Only this settings-side Facebook screen is mapped; the FromStart and FromLogin
            // variants are not, so leaving them pushes nothing. A replayed FacebookLoginDesired is
            // resolved through the current state's row, so from DisplaysSettings it leads to
            // DisplaysFacebookLogin.
            case DisplaysFacebookLogin:
                returnValue = ViewNavigationEventId.FacebookLoginDesired;
                break;

            case DisplaysBuyHearts:
                returnValue = ViewNavigationEventId.BuyHeartsDesired;
                break;

            // Reached by every state not listed above, including Bootstrapping, the start, login
            // and setup screens, both general terms screens, and DisplaysFAQ.
            default:
                break;
        }

        return returnValue;
    }

    /**
     * Applies one table cell from the current state, like handleEvent does, but never records or
     * consumes history. It also treats ChangeStateOnly like a Show action. In the table built
     * here, only Back cells carry ChangeStateOnly, and Back never enters the history, so a replay
     * always meets either NothingToDo or a Show action.
     */
    private void _handleInternalEvent(ViewNavigationEventId eventToTreat) {

        boolean ignoreEverything = false;

        // Get the next state and the events to trigger based on the state table
        StateTableEntry theStateTableEntry = stateTable()[getCurrentNavigationState().ordinal()][eventToTreat.ordinal()];
        // The event comes from the history, which is filled only with non-Back values from
        // _getEventForState. The same sentinel bounds rule as in handleEvent still holds for the
        // current state.
        final ViewNavigationState nextState = theStateTableEntry.nextState;
        final ViewNavigationAction actionTodoNow = theStateTableEntry.actionToTrigger;

        switch (actionTodoNow) {

            case NothingToDo:
                ignoreEverything = true;
                break;

            default:
                break;
        }

        // Only change state if not ignoring everything...
        if (ignoreEverything == false) {
            setCurrentNavigationState(nextState);
        }
    }

    /**
     * Each pair of assignments configures one cell's action and nextState. A cell assigned twice
     * would keep the last pair of values.
     */
    private void _initializeStateTable() {

        // The Count sentinel is the last constant of its enum, so its ordinal equals the number of
        // real constants and every real ordinal is a valid index. New states or events must be
        // added before their sentinel, or they fall outside the table.
        _stateTable = new StateTableEntry[ViewNavigationState.StatesCount.ordinal()][ViewNavigationEventId.EventsCount.ordinal()];

        // Pre-fill state table with some default value...
        for (int i = 0; i < ViewNavigationState.StatesCount.ordinal(); i++) {

            for (int j = 0; j < ViewNavigationEventId.EventsCount.ordinal(); j++) {
                // Each cell gets its own entry instance, because the assignments below change
                // entries in place. If cells shared one instance, every assignment would change
                // all of them. Inside the controller, new creates the inner class with this as its
                // enclosing instance.
                _stateTable[i][j] = new StateTableEntry();
            }
        }

        // This is the only configured cell in the Bootstrapping row.
        _stateTable[ViewNavigationState.Bootstrapping.ordinal()][ViewNavigationEventId.AppStart.ordinal()].actionToTrigger = ViewNavigationAction.ShowStart;
        _stateTable[ViewNavigationState.Bootstrapping.ordinal()][ViewNavigationEventId.AppStart.ordinal()].nextState = ViewNavigationState.DisplaysStart;

        // From the start screen the user can open login, go straight to main on a successful
        // login, start the basic setup for a new account, or open Facebook login or the general
        // terms.
        _stateTable[ViewNavigationState.DisplaysStart.ordinal()][ViewNavigationEventId.LoginDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowLogin;
        _stateTable[ViewNavigationState.DisplaysStart.ordinal()][ViewNavigationEventId.LoginDesired.ordinal()].nextState = ViewNavigationState.DisplaysLogin;

        _stateTable[ViewNavigationState.DisplaysStart.ordinal()][ViewNavigationEventId.LoginSuccessful.ordinal()].actionToTrigger = ViewNavigationAction.ShowMain;
        _stateTable[ViewNavigationState.DisplaysStart.ordinal()][ViewNavigationEventId.LoginSuccessful.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        _stateTable[ViewNavigationState.DisplaysStart.ordinal()][ViewNavigationEventId.NewLoginDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowBasicSetupGender;
        _stateTable[ViewNavigationState.DisplaysStart.ordinal()][ViewNavigationEventId.NewLoginDesired.ordinal()].nextState = ViewNavigationState.DisplaysBasicSetupGender;

        _stateTable[ViewNavigationState.DisplaysStart.ordinal()][ViewNavigationEventId.FacebookLoginDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowFacebookLogin;
        // The FromStart variant lets Back on the Facebook screen fall back to DisplaysStart, while
        // the FromLogin variant falls back to DisplaysLogin.
        _stateTable[ViewNavigationState.DisplaysStart.ordinal()][ViewNavigationEventId.FacebookLoginDesired.ordinal()].nextState = ViewNavigationState.DisplaysFacebookLoginFromStart;

        _stateTable[ViewNavigationState.DisplaysStart.ordinal()][ViewNavigationEventId.GeneralTermsDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowGeneralTerms;
        _stateTable[ViewNavigationState.DisplaysStart.ordinal()][ViewNavigationEventId.GeneralTermsDesired.ordinal()].nextState = ViewNavigationState.DisplaysGeneralTermsFromStart;

        // The login screen leads to password reset, Facebook login, or main after success.
        _stateTable[ViewNavigationState.DisplaysLogin.ordinal()][ViewNavigationEventId.ResetPasswordDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowPasswordReset;
        _stateTable[ViewNavigationState.DisplaysLogin.ordinal()][ViewNavigationEventId.ResetPasswordDesired.ordinal()].nextState = ViewNavigationState.DisplaysPasswordReset;

        _stateTable[ViewNavigationState.DisplaysLogin.ordinal()][ViewNavigationEventId.FacebookLoginDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowFacebookLogin;
        _stateTable[ViewNavigationState.DisplaysLogin.ordinal()][ViewNavigationEventId.FacebookLoginDesired.ordinal()].nextState = ViewNavigationState.DisplaysFacebookLoginFromLogin;

        _stateTable[ViewNavigationState.DisplaysLogin.ordinal()][ViewNavigationEventId.LoginSuccessful.ordinal()].actionToTrigger = ViewNavigationAction.ShowMain;
        _stateTable[ViewNavigationState.DisplaysLogin.ordinal()][ViewNavigationEventId.LoginSuccessful.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        // The pre-login screens are not mapped in _getEventForState, so leaving them pushes
        // nothing. The fixed nextState of their Back cells applies only when the history is empty
        // at that moment.
        _stateTable[ViewNavigationState.DisplaysLogin.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysLogin.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysStart;

        _stateTable[ViewNavigationState.DisplaysPasswordReset.ordinal()][ViewNavigationEventId.LoginSuccessful.ordinal()].actionToTrigger = ViewNavigationAction.ShowMain;
        _stateTable[ViewNavigationState.DisplaysPasswordReset.ordinal()][ViewNavigationEventId.LoginSuccessful.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        _stateTable[ViewNavigationState.DisplaysPasswordReset.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysPasswordReset.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysLogin;

        // Facebook login ends either in main or, through BasicSetupDesired, in the first setup
        // step. The two variants differ only in where their Back fallback leads.
        _stateTable[ViewNavigationState.DisplaysFacebookLoginFromStart.ordinal()][ViewNavigationEventId.LoginSuccessful.ordinal()].actionToTrigger = ViewNavigationAction.ShowMain;
        _stateTable[ViewNavigationState.DisplaysFacebookLoginFromStart.ordinal()][ViewNavigationEventId.LoginSuccessful.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        _stateTable[ViewNavigationState.DisplaysFacebookLoginFromStart.ordinal()][ViewNavigationEventId.BasicSetupDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowBasicSetupGender;
        _stateTable[ViewNavigationState.DisplaysFacebookLoginFromStart.ordinal()][ViewNavigationEventId.BasicSetupDesired.ordinal()].nextState = ViewNavigationState.DisplaysBasicSetupGender;

        _stateTable[ViewNavigationState.DisplaysFacebookLoginFromStart.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysFacebookLoginFromStart.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysStart;

        _stateTable[ViewNavigationState.DisplaysFacebookLoginFromLogin.ordinal()][ViewNavigationEventId.LoginSuccessful.ordinal()].actionToTrigger = ViewNavigationAction.ShowMain;
        _stateTable[ViewNavigationState.DisplaysFacebookLoginFromLogin.ordinal()][ViewNavigationEventId.LoginSuccessful.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        _stateTable[ViewNavigationState.DisplaysFacebookLoginFromLogin.ordinal()][ViewNavigationEventId.BasicSetupDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowBasicSetupGender;
        _stateTable[ViewNavigationState.DisplaysFacebookLoginFromLogin.ordinal()][ViewNavigationEventId.BasicSetupDesired.ordinal()].nextState = ViewNavigationState.DisplaysBasicSetupGender;

        _stateTable[ViewNavigationState.DisplaysFacebookLoginFromLogin.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysFacebookLoginFromLogin.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysLogin;

        // Two general terms states exist so that the Back fallback can return to the start screen
        // or to the hometown step, depending on how the terms were opened.
        _stateTable[ViewNavigationState.DisplaysGeneralTermsFromStart.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysGeneralTermsFromStart.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysStart;

        _stateTable[ViewNavigationState.DisplaysGeneralTermsFromBasicSetup.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysGeneralTermsFromBasicSetup.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysBasicSetupHomeTown;

        // The basic setup is a linear chain: Select moves through gender, age, birthday, name and
        // hometown, and Back goes one step earlier. Gender falls back to the start screen.
        _stateTable[ViewNavigationState.DisplaysBasicSetupGender.ordinal()][ViewNavigationEventId.Select.ordinal()].actionToTrigger = ViewNavigationAction.ShowBasicSetupAge;
        _stateTable[ViewNavigationState.DisplaysBasicSetupGender.ordinal()][ViewNavigationEventId.Select.ordinal()].nextState = ViewNavigationState.DisplaysBasicSetupAge;
        _stateTable[ViewNavigationState.DisplaysBasicSetupGender.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysBasicSetupGender.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysStart;

        _stateTable[ViewNavigationState.DisplaysBasicSetupAge.ordinal()][ViewNavigationEventId.Select.ordinal()].actionToTrigger = ViewNavigationAction.ShowBasicSetupBirthday;
        _stateTable[ViewNavigationState.DisplaysBasicSetupAge.ordinal()][ViewNavigationEventId.Select.ordinal()].nextState = ViewNavigationState.DisplaysBasicSetupBirthday;
        _stateTable[ViewNavigationState.DisplaysBasicSetupAge.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysBasicSetupAge.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysBasicSetupGender;

        _stateTable[ViewNavigationState.DisplaysBasicSetupBirthday.ordinal()][ViewNavigationEventId.Select.ordinal()].actionToTrigger = ViewNavigationAction.ShowBasicSetupName;
        _stateTable[ViewNavigationState.DisplaysBasicSetupBirthday.ordinal()][ViewNavigationEventId.Select.ordinal()].nextState = ViewNavigationState.DisplaysBasicSetupName;
        _stateTable[ViewNavigationState.DisplaysBasicSetupBirthday.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysBasicSetupBirthday.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysBasicSetupAge;

        _stateTable[ViewNavigationState.DisplaysBasicSetupName.ordinal()][ViewNavigationEventId.Select.ordinal()].actionToTrigger = ViewNavigationAction.ShowBasicSetupHometown;
        _stateTable[ViewNavigationState.DisplaysBasicSetupName.ordinal()][ViewNavigationEventId.Select.ordinal()].nextState = ViewNavigationState.DisplaysBasicSetupHomeTown;
        _stateTable[ViewNavigationState.DisplaysBasicSetupName.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysBasicSetupName.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysBasicSetupBirthday;

        // From hometown, the last step configured here, LoginSuccessful finishes into main and
        // LoginDesired switches to the login screen.
        _stateTable[ViewNavigationState.DisplaysBasicSetupHomeTown.ordinal()][ViewNavigationEventId.LoginSuccessful.ordinal()].actionToTrigger = ViewNavigationAction.ShowMain;
        _stateTable[ViewNavigationState.DisplaysBasicSetupHomeTown.ordinal()][ViewNavigationEventId.LoginSuccessful.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        _stateTable[ViewNavigationState.DisplaysBasicSetupHomeTown.ordinal()][ViewNavigationEventId.GeneralTermsDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowGeneralTerms;
        _stateTable[ViewNavigationState.DisplaysBasicSetupHomeTown.ordinal()][ViewNavigationEventId.GeneralTermsDesired.ordinal()].nextState = ViewNavigationState.DisplaysGeneralTermsFromBasicSetup;

        _stateTable[ViewNavigationState.DisplaysBasicSetupHomeTown.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysBasicSetupHomeTown.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysBasicSetupName;

        _stateTable[ViewNavigationState.DisplaysBasicSetupHomeTown.ordinal()][ViewNavigationEventId.LoginDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowLogin;
        _stateTable[ViewNavigationState.DisplaysBasicSetupHomeTown.ordinal()][ViewNavigationEventId.LoginDesired.ordinal()].nextState = ViewNavigationState.DisplaysLogin;

        // Main is the hub: each feature screen, premium, the crop view and logout are reachable
        // from here. Leaving main pushes MainDesired.
        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.MatchGameDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowMatchGame;
        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.MatchGameDesired.ordinal()].nextState = ViewNavigationState.DisplaysMatchGame;

        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.ContactsDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowContacts;
        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.ContactsDesired.ordinal()].nextState = ViewNavigationState.DisplaysContacts;

        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.FeedDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowFeed;
        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.FeedDesired.ordinal()].nextState = ViewNavigationState.DisplaysFeed;

        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.RadarDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowRadar;
        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.RadarDesired.ordinal()].nextState = ViewNavigationState.DisplaysRadar;

        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowProfile;
        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowConversation;
        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].nextState = ViewNavigationState.DisplaysChatConversation;

        // Logout reaches DisplaysStart through a Show action, so the history is not cleared.
        // Entries pushed before the logout stay and can be replayed by a later Back, unless
        // clearHistoryOfLastNavigationEvents is called.
        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.Logout.ordinal()].actionToTrigger = ViewNavigationAction.ShowStart;
        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.Logout.ordinal()].nextState = ViewNavigationState.DisplaysStart;

        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowPremium;
        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].nextState = ViewNavigationState.DisplaysPremium;

        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.NeedToCropImage.ordinal()].actionToTrigger = ViewNavigationAction.ShowCropView;
        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.NeedToCropImage.ordinal()].nextState = ViewNavigationState.DisplaysCropView;

        // Back on main falls back to main itself, so with an empty history Back keeps the user on
        // DisplaysMain.
        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysMain.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        // The four feature screens reachable from main (match game, contacts, feed and radar) can
        // each switch directly to the other three, to profile, premium, main or logout, and each
        // falls back to main on Back.
        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowMain;
        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.ContactsDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowContacts;
        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.ContactsDesired.ordinal()].nextState = ViewNavigationState.DisplaysContacts;

        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.FeedDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowFeed;
        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.FeedDesired.ordinal()].nextState = ViewNavigationState.DisplaysFeed;

        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.RadarDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowRadar;
        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.RadarDesired.ordinal()].nextState = ViewNavigationState.DisplaysRadar;

        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowProfile;
        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.Logout.ordinal()].actionToTrigger = ViewNavigationAction.ShowStart;
        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.Logout.ordinal()].nextState = ViewNavigationState.DisplaysStart;

        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowPremium;
        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].nextState = ViewNavigationState.DisplaysPremium;

        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysMatchGame.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowMain;
        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.MatchGameDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowMatchGame;
        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.MatchGameDesired.ordinal()].nextState = ViewNavigationState.DisplaysMatchGame;

        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.FeedDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowFeed;
        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.FeedDesired.ordinal()].nextState = ViewNavigationState.DisplaysFeed;

        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.RadarDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowRadar;
        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.RadarDesired.ordinal()].nextState = ViewNavigationState.DisplaysRadar;

        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowProfile;
        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        // Of those four screens, only contacts opens a chat conversation directly.
        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowConversation;
        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].nextState = ViewNavigationState.DisplaysChatConversation;

        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.Logout.ordinal()].actionToTrigger = ViewNavigationAction.ShowStart;
        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.Logout.ordinal()].nextState = ViewNavigationState.DisplaysStart;

        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowPremium;
        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].nextState = ViewNavigationState.DisplaysPremium;

        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysContacts.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowMain;
        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.MatchGameDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowMatchGame;
        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.MatchGameDesired.ordinal()].nextState = ViewNavigationState.DisplaysMatchGame;

        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.ContactsDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowContacts;
        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.ContactsDesired.ordinal()].nextState = ViewNavigationState.DisplaysContacts;

        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.RadarDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowRadar;
        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.RadarDesired.ordinal()].nextState = ViewNavigationState.DisplaysRadar;

        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowProfile;
        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.Logout.ordinal()].actionToTrigger = ViewNavigationAction.ShowStart;
        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.Logout.ordinal()].nextState = ViewNavigationState.DisplaysStart;

        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowPremium;
        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].nextState = ViewNavigationState.DisplaysPremium;

        // Feed also has a direct path to buying hearts.
        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.BuyHeartsDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowBuyHearts;
        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.BuyHeartsDesired.ordinal()].nextState = ViewNavigationState.DisplaysBuyHearts;

        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysFeed.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowMain;
        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.MatchGameDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowMatchGame;
        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.MatchGameDesired.ordinal()].nextState = ViewNavigationState.DisplaysMatchGame;

        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.ContactsDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowContacts;
        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.ContactsDesired.ordinal()].nextState = ViewNavigationState.DisplaysContacts;

        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.FeedDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowFeed;
        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.FeedDesired.ordinal()].nextState = ViewNavigationState.DisplaysFeed;

        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowProfile;
        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.Logout.ordinal()].actionToTrigger = ViewNavigationAction.ShowStart;
        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.Logout.ordinal()].nextState = ViewNavigationState.DisplaysStart;

        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowPremium;
        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].nextState = ViewNavigationState.DisplaysPremium;

        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysRadar.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        // Profile branches further than the other feature screens: report, gallery, crop view,
        // settings and premium all start here, besides the hub screens.
        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowMain;
        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.ContactsDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowContacts;
        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.ContactsDesired.ordinal()].nextState = ViewNavigationState.DisplaysContacts;

        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowConversation;
        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].nextState = ViewNavigationState.DisplaysChatConversation;

        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.RadarDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowRadar;
        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.RadarDesired.ordinal()].nextState = ViewNavigationState.DisplaysRadar;

        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.FeedDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowFeed;
        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.FeedDesired.ordinal()].nextState = ViewNavigationState.DisplaysFeed;

        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.MatchGameDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowMatchGame;
        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.MatchGameDesired.ordinal()].nextState = ViewNavigationState.DisplaysMatchGame;

        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.ReportDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowReportUser;
        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.ReportDesired.ordinal()].nextState = ViewNavigationState.DisplaysReport;

        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.GalleryDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowUserGallery;
        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.GalleryDesired.ordinal()].nextState = ViewNavigationState.DisplaysGallery;

        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.NeedToCropImage.ordinal()].actionToTrigger = ViewNavigationAction.ShowCropView;
        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.NeedToCropImage.ordinal()].nextState = ViewNavigationState.DisplaysCropView;

        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowPremium;
        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].nextState = ViewNavigationState.DisplaysPremium;

        // A self-transition still takes the Show branch, and handleEvent first pushes
        // ProfileDesired. So each ProfileDesired on the profile screen adds one history entry. A
        // later Back replays it, and the cell above keeps the user on DisplaysProfile.
        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowProfile;
        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.SettingsDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowSettings;
        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.SettingsDesired.ordinal()].nextState = ViewNavigationState.DisplaysSettings;

        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysProfile.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        // From the report screen the user can open a single image, the profile or a conversation.
        // Back falls back to the profile.
        _stateTable[ViewNavigationState.DisplaysReport.ordinal()][ViewNavigationEventId.GallerySingleImageDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowUserGallerySingleImage;
        _stateTable[ViewNavigationState.DisplaysReport.ordinal()][ViewNavigationEventId.GallerySingleImageDesired.ordinal()].nextState = ViewNavigationState.DisplaysSingleImageGallery;

        _stateTable[ViewNavigationState.DisplaysReport.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowProfile;
        _stateTable[ViewNavigationState.DisplaysReport.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        _stateTable[ViewNavigationState.DisplaysReport.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowConversation;
        _stateTable[ViewNavigationState.DisplaysReport.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].nextState = ViewNavigationState.DisplaysChatConversation;

        _stateTable[ViewNavigationState.DisplaysReport.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysReport.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        // From the gallery the user can open a single image, the crop view, the profile or a
        // conversation. Back falls back to the profile.
        _stateTable[ViewNavigationState.DisplaysGallery.ordinal()][ViewNavigationEventId.GallerySingleImageDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowUserGallerySingleImage;
        _stateTable[ViewNavigationState.DisplaysGallery.ordinal()][ViewNavigationEventId.GallerySingleImageDesired.ordinal()].nextState = ViewNavigationState.DisplaysSingleImageGallery;

        _stateTable[ViewNavigationState.DisplaysGallery.ordinal()][ViewNavigationEventId.NeedToCropImage.ordinal()].actionToTrigger = ViewNavigationAction.ShowCropView;
        _stateTable[ViewNavigationState.DisplaysGallery.ordinal()][ViewNavigationEventId.NeedToCropImage.ordinal()].nextState = ViewNavigationState.DisplaysCropView;

        _stateTable[ViewNavigationState.DisplaysGallery.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowProfile;
        _stateTable[ViewNavigationState.DisplaysGallery.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        _stateTable[ViewNavigationState.DisplaysGallery.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowConversation;
        _stateTable[ViewNavigationState.DisplaysGallery.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].nextState = ViewNavigationState.DisplaysChatConversation;

        _stateTable[ViewNavigationState.DisplaysGallery.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysGallery.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        // The single image view can open report, the full gallery, the crop view, the profile or a
        // conversation. Its Back fallback is the full gallery.
        _stateTable[ViewNavigationState.DisplaysSingleImageGallery.ordinal()][ViewNavigationEventId.ReportDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowReportUser;
        _stateTable[ViewNavigationState.DisplaysSingleImageGallery.ordinal()][ViewNavigationEventId.ReportDesired.ordinal()].nextState = ViewNavigationState.DisplaysReport;

        _stateTable[ViewNavigationState.DisplaysSingleImageGallery.ordinal()][ViewNavigationEventId.GalleryDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowUserGallery;
        _stateTable[ViewNavigationState.DisplaysSingleImageGallery.ordinal()][ViewNavigationEventId.GalleryDesired.ordinal()].nextState = ViewNavigationState.DisplaysGallery;

        _stateTable[ViewNavigationState.DisplaysSingleImageGallery.ordinal()][ViewNavigationEventId.NeedToCropImage.ordinal()].actionToTrigger = ViewNavigationAction.ShowCropView;
        _stateTable[ViewNavigationState.DisplaysSingleImageGallery.ordinal()][ViewNavigationEventId.NeedToCropImage.ordinal()].nextState = ViewNavigationState.DisplaysCropView;

        _stateTable[ViewNavigationState.DisplaysSingleImageGallery.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowProfile;
        _stateTable[ViewNavigationState.DisplaysSingleImageGallery.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        _stateTable[ViewNavigationState.DisplaysSingleImageGallery.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowConversation;
        _stateTable[ViewNavigationState.DisplaysSingleImageGallery.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].nextState = ViewNavigationState.DisplaysChatConversation;

        _stateTable[ViewNavigationState.DisplaysSingleImageGallery.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysSingleImageGallery.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysGallery;

        // From the crop view the user can go to the gallery, a single image, the profile or main.
        // With an empty history, Back falls back to DisplaysGallery.
        _stateTable[ViewNavigationState.DisplaysCropView.ordinal()][ViewNavigationEventId.GalleryDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowUserGallery;
        _stateTable[ViewNavigationState.DisplaysCropView.ordinal()][ViewNavigationEventId.GalleryDesired.ordinal()].nextState = ViewNavigationState.DisplaysGallery;

        _stateTable[ViewNavigationState.DisplaysCropView.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowProfile;
        _stateTable[ViewNavigationState.DisplaysCropView.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        _stateTable[ViewNavigationState.DisplaysCropView.ordinal()][ViewNavigationEventId.GallerySingleImageDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowUserGallerySingleImage;
        _stateTable[ViewNavigationState.DisplaysCropView.ordinal()][ViewNavigationEventId.GallerySingleImageDesired.ordinal()].nextState = ViewNavigationState.DisplaysSingleImageGallery;

        _stateTable[ViewNavigationState.DisplaysCropView.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowMain;
        _stateTable[ViewNavigationState.DisplaysCropView.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        _stateTable[ViewNavigationState.DisplaysCropView.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysCropView.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysGallery;

        _stateTable[ViewNavigationState.DisplaysChatConversation.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowProfile;
        _stateTable[ViewNavigationState.DisplaysChatConversation.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        // This is a self-transition like the one on profile. Opening another conversation from a
        // conversation pushes ConversationDesired, and a Back that replays it stays on
        // DisplaysChatConversation.
        _stateTable[ViewNavigationState.DisplaysChatConversation.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowConversation;
        _stateTable[ViewNavigationState.DisplaysChatConversation.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].nextState = ViewNavigationState.DisplaysChatConversation;

        _stateTable[ViewNavigationState.DisplaysChatConversation.ordinal()][ViewNavigationEventId.ContactsDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowContacts;
        _stateTable[ViewNavigationState.DisplaysChatConversation.ordinal()][ViewNavigationEventId.ContactsDesired.ordinal()].nextState = ViewNavigationState.DisplaysContacts;

        _stateTable[ViewNavigationState.DisplaysChatConversation.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowMain;
        _stateTable[ViewNavigationState.DisplaysChatConversation.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        // With an empty history, Back from a conversation falls back to contacts rather than main.
        _stateTable[ViewNavigationState.DisplaysChatConversation.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysChatConversation.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysContacts;

        _stateTable[ViewNavigationState.DisplaysChatConversation.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowPremium;
        _stateTable[ViewNavigationState.DisplaysChatConversation.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].nextState = ViewNavigationState.DisplaysPremium;

        _stateTable[ViewNavigationState.DisplaysChatConversation.ordinal()][ViewNavigationEventId.BuyHeartsDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowBuyHearts;
        _stateTable[ViewNavigationState.DisplaysChatConversation.ordinal()][ViewNavigationEventId.BuyHeartsDesired.ordinal()].nextState = ViewNavigationState.DisplaysBuyHearts;

        // From premium the user can go to the profile, settings or buying hearts. Back falls back
        // to the profile.
        _stateTable[ViewNavigationState.DisplaysPremium.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowProfile;
        _stateTable[ViewNavigationState.DisplaysPremium.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        _stateTable[ViewNavigationState.DisplaysPremium.ordinal()][ViewNavigationEventId.SettingsDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowSettings;
        _stateTable[ViewNavigationState.DisplaysPremium.ordinal()][ViewNavigationEventId.SettingsDesired.ordinal()].nextState = ViewNavigationState.DisplaysSettings;

        _stateTable[ViewNavigationState.DisplaysPremium.ordinal()][ViewNavigationEventId.BuyHeartsDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowBuyHearts;
        _stateTable[ViewNavigationState.DisplaysPremium.ordinal()][ViewNavigationEventId.BuyHeartsDesired.ordinal()].nextState = ViewNavigationState.DisplaysBuyHearts;

        _stateTable[ViewNavigationState.DisplaysPremium.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysPremium.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        // Settings leads to premium, Facebook login, FAQ or the profile. Leaving settings pushes
        // SettingsDesired.
        _stateTable[ViewNavigationState.DisplaysSettings.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowPremium;
        _stateTable[ViewNavigationState.DisplaysSettings.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].nextState = ViewNavigationState.DisplaysPremium;

        // This opens DisplaysFacebookLogin, the one Facebook variant that _getEventForState maps.
        _stateTable[ViewNavigationState.DisplaysSettings.ordinal()][ViewNavigationEventId.FacebookLoginDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowFacebookLogin;
        _stateTable[ViewNavigationState.DisplaysSettings.ordinal()][ViewNavigationEventId.FacebookLoginDesired.ordinal()].nextState = ViewNavigationState.DisplaysFacebookLogin;

        _stateTable[ViewNavigationState.DisplaysSettings.ordinal()][ViewNavigationEventId.FAQDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowFAQ;
        _stateTable[ViewNavigationState.DisplaysSettings.ordinal()][ViewNavigationEventId.FAQDesired.ordinal()].nextState = ViewNavigationState.DisplaysFAQ;

        _stateTable[ViewNavigationState.DisplaysSettings.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowProfile;
        _stateTable[ViewNavigationState.DisplaysSettings.ordinal()][ViewNavigationEventId.ProfileDesired.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        _stateTable[ViewNavigationState.DisplaysSettings.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysSettings.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysProfile;

        _stateTable[ViewNavigationState.DisplaysFacebookLogin.ordinal()][ViewNavigationEventId.SettingsDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowSettings;
        _stateTable[ViewNavigationState.DisplaysFacebookLogin.ordinal()][ViewNavigationEventId.SettingsDesired.ordinal()].nextState = ViewNavigationState.DisplaysSettings;

        _stateTable[ViewNavigationState.DisplaysFacebookLogin.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysFacebookLogin.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysSettings;

        // Entering FAQ from settings pushes SettingsDesired, which a Back then replays through
        // this cell. FAQ itself is not mapped, so leaving it pushes nothing.
        _stateTable[ViewNavigationState.DisplaysFAQ.ordinal()][ViewNavigationEventId.SettingsDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowSettings;
        _stateTable[ViewNavigationState.DisplaysFAQ.ordinal()][ViewNavigationEventId.SettingsDesired.ordinal()].nextState = ViewNavigationState.DisplaysSettings;

        _stateTable[ViewNavigationState.DisplaysFAQ.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysFAQ.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysSettings;

        // From buying hearts the user can go to premium, a conversation, main or the feed.
        _stateTable[ViewNavigationState.DisplaysBuyHearts.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowPremium;
        _stateTable[ViewNavigationState.DisplaysBuyHearts.ordinal()][ViewNavigationEventId.PremiumDesired.ordinal()].nextState = ViewNavigationState.DisplaysPremium;

        _stateTable[ViewNavigationState.DisplaysBuyHearts.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowConversation;
        _stateTable[ViewNavigationState.DisplaysBuyHearts.ordinal()][ViewNavigationEventId.ConversationDesired.ordinal()].nextState = ViewNavigationState.DisplaysChatConversation;

        _stateTable[ViewNavigationState.DisplaysBuyHearts.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowMain;
        _stateTable[ViewNavigationState.DisplaysBuyHearts.ordinal()][ViewNavigationEventId.MainDesired.ordinal()].nextState = ViewNavigationState.DisplaysMain;

        _stateTable[ViewNavigationState.DisplaysBuyHearts.ordinal()][ViewNavigationEventId.FeedDesired.ordinal()].actionToTrigger = ViewNavigationAction.ShowFeed;
        _stateTable[ViewNavigationState.DisplaysBuyHearts.ordinal()][ViewNavigationEventId.FeedDesired.ordinal()].nextState = ViewNavigationState.DisplaysFeed;

        // This fallback applies only when the history is empty. Entering from the feed pushes
        // FeedDesired, and the FeedDesired cell of this row leads back to the feed.
        _stateTable[ViewNavigationState.DisplaysBuyHearts.ordinal()][ViewNavigationEventId.Back.ordinal()].actionToTrigger = ViewNavigationAction.ChangeStateOnly;
        _stateTable[ViewNavigationState.DisplaysBuyHearts.ordinal()][ViewNavigationEventId.Back.ordinal()].nextState = ViewNavigationState.DisplaysChatConversation;
    }

    /**
     * Both handlers read the table through this method, so a subclass override changes every
     * lookup.
     */
    protected StateTableEntry[][] stateTable() {
        return _stateTable;
    }

    /**
     * The new table must be at least StatesCount by EventsCount, with an entry in every cell that
     * gets looked up, or lookups throw. The history is left as it is, so existing entries are
     * replayed against the new table.
     */
    protected void setStateTable(StateTableEntry[][] newStateTable) {
        _stateTable = newStateTable;
    }

    /**
     * Ordinals index the table rows, so constants can be reordered freely as long as StatesCount
     * stays last.
     */
    public enum ViewNavigationState {

        // Some internal states
        Bootstrapping,

        // States for the start view and related screens
        DisplaysStart,
        DisplaysLogin,
        DisplaysPasswordReset,
        DisplaysFacebookLoginFromStart,
        DisplaysFacebookLoginFromLogin,
        DisplaysFacebookLoginFromBasicSetupGender,
        DisplaysFacebookLoginFromBasicSetupAge,
        DisplaysGeneralTermsFromStart,
        DisplaysGeneralTermsFromBasicSetup,

        // States for the basic setup related screens
        DisplaysBasicSetupGender,
        DisplaysBasicSetupAge,
        DisplaysBasicSetupBirthday,
        DisplaysBasicSetupName,
        DisplaysBasicSetupHomeTown,
        DisplaysBasicSetupFinished,

        // States for the main app screen
        DisplaysMain,
        DisplaysMatchGame,
        DisplaysContacts,
        DisplaysFeed,
        DisplaysRadar,
        DisplaysProfile,
        DisplaysReport,
        DisplaysGallery,
        DisplaysSingleImageGallery,
        DisplaysCropView,
        DisplaysChatConversation,
        DisplaysPremium,
        DisplaysSettings,
        DisplaysFAQ,
        DisplaysFacebookLogin,
        DisplaysBuyHearts,

        // Number of states, used to size the state table
        StatesCount
    }

    /**
     * Ordinals index the table columns, so EventsCount must stay last.
     */
    public enum ViewNavigationEventId {

        // Events from the start view and related screens
        Unspecified,
        AppStart,
        AppFinish,
        NewLoginDesired,
        FacebookLoginDesired,
        LoginDesired,
        GeneralTermsDesired,
        ResetPasswordDesired,
        LoginSuccessful,
        Logout,
        Select,
        Finish,
        Confirm,
        /**
         * In handleEvent, Back is never recorded in the history, and a Back cell with
         * ChangeStateOnly triggers a replay instead of applying its nextState directly.
         */
        Back,

        // Events from the main view to other views
        MainDesired,
        MatchGameDesired,
        ContactsDesired,
        FeedDesired,
        RadarDesired,
        ProfileDesired,
        ReportDesired,
        GalleryDesired,
        GallerySingleImageDesired,
        NeedToCropImage,
        ConversationDesired,
        PremiumDesired,
        SettingsDesired,
        FAQDesired,

        // Basic Setup related events
        BasicSetupDesired,

        BuyHeartsDesired,

        // Dynamic events (shouldn't have any impact on the state table)
        DynamicContactsDesired,
        DynamicFeedDesired,
        DynamicProfileDesired,
        DynamicConversationDesired,

        // Number of events, used to size the state table
        EventsCount
    }

    /**
     * Carries an event's payload. The constructor stores the first identifier and object both in
     * the two fields and in argList, so argList starts with exactly one entry.
     */
    public static class ViewNavigationEventArgs {
        public String contextIdentifier;
        public Object workload;
        public HashMap<String, Object> argList;

        public ViewNavigationEventArgs(String theContextIdentifier, Object theWorkload) {
            argList = new HashMap<String, Object>();
            contextIdentifier = theContextIdentifier;
            workload = theWorkload;
            argList.put(theContextIdentifier, theWorkload);
        }

        /**
         * HashMap.put replaces the value for an identifier already present, including the one
         * stored by the constructor. After that, contextIdentifier and workload no longer match
         * argList. The null check matters only because argList is a public field that callers can
         * reassign.
         */
        public void addMoreArgs(String theContextIdentifier, Object theWorkload) {
            if (argList != null) {
                argList.put(theContextIdentifier, theWorkload);
            }
        }
    }

    /**
     * Only NothingToDo and ChangeStateOnly change how the handlers behave; every Show value is
     * handled alike. ActionsCount is last, so its ordinal equals the number of real actions.
     */
    public enum ViewNavigationAction {
        NothingToDo,
        ChangeStateOnly,
        ShowStart,
        ShowLogin,
        ShowBasicSetupGender,
        ShowBasicSetupAge,
        ShowBasicSetupBirthday,
        ShowBasicSetupName,
        ShowBasicSetupHometown,
        ShowPasswordReset,
        ShowFacebookLogin,
        ShowGeneralTerms,
        ShowMain,
        ShowMatchGame,
        ShowContacts,
        ShowFeed,
        ShowRadar,
        ShowProfile,
        ShowReportUser,
        ShowUserGallery,
        ShowUserGallerySingleImage,
        ShowCropView,
        ShowConversation,
        ShowPremium,
        ShowSettings,
        ShowFAQ,
        ShowBuyHearts,

        // Number of actions
        ActionsCount
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing controller. Code
     * outside the controller must write controller.new StateTableEntry(...). Both fields are
     * public and are changed in place while the table is built.
     */
    public class StateTableEntry {

        public ViewNavigationState nextState;
        public ViewNavigationAction actionToTrigger;

        /**
         * A default cell: because its action is NothingToDo, the handlers ignore it and never
         * apply its Bootstrapping nextState.
         */
        public StateTableEntry() {
            this.nextState = ViewNavigationState.Bootstrapping;
            this.actionToTrigger = ViewNavigationAction.NothingToDo;
        }

        /**
         * Builds a fully specified cell in one step, for example for a table passed to
         * setStateTable.
         */
        public StateTableEntry(ViewNavigationState newState, ViewNavigationAction actionToDo) {
            this.nextState = newState;
            this.actionToTrigger = actionToDo;
        }
    }
}
