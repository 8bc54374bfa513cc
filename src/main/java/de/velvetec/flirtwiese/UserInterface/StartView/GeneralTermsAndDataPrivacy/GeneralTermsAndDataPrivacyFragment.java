package de.velvetec.flirtwiese.UserInterface.StartView.GeneralTermsAndDataPrivacy;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.UserInterface.Shared.SlidingTabLayout;

public class GeneralTermsAndDataPrivacyFragment extends LovidooFragmentBase implements View.OnClickListener  {

	/**
	 * The selection value is used directly as the ViewPager position. Its values match the page
	 * order without FAQ, where general terms is 0 and data privacy is 1.
	 */
	public static final String PARAMETER_SELECTION_IDENTIFIER = "SELECTION_IDENTIFIER";
	public static final int PARAMETER_VALUE_SELECTION_GENERALTERMS 	= 0;
	public static final int PARAMETER_VALUE_SELECTION_DATAPRIVACY	= 1;

	/**
	 * This key is read with getBoolean. Its mere presence also turns on the options menu, even
	 * when the value is false.
	 */
	public static final String PARAMETER_HAS_FAQ_IDENTIFIER = "HAS_FAQ_IDENTIFIER";
	/**
	 * With FAQ, the page order is FAQ 0, general terms 1 and data privacy 2. This is the same
	 * order getItem and getPageTitle use.
	 */
	public static final int PARAMETER_VALUE_HAS_FAQ_SELECTION_FAQ 			= 0;
	public static final int PARAMETER_VALUE_HAS_FAQ_SELECTION_GENERALTERMS 	= 1;
	public static final int PARAMETER_VALUE_HAS_FAQ_SELECTION_DATAPRIVACY	= 2;

	public static final String PARAMETER_VALUE_HAS_LOGOUT_OPTION = "HAS_LOGOUT_OPTION";

	private IGeneralTermsDataPrivacyFragmentCallback _callback;

	private boolean _containsFaq = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setArguments(Bundle arguments) {
		super.setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout containing a title and body text.
		View rootView = inflater.inflate(R.layout.fragment_general_terms_and_data_privacy, container, false);

		// Without arguments, the first page is shown.
		int selectionIdentifier = 0;
		Bundle extras = getArguments();
		if (extras != null){

			//HAS FAQ Identifier
			if (extras.containsKey(PARAMETER_HAS_FAQ_IDENTIFIER)) {
				_containsFaq = extras.getBoolean(PARAMETER_HAS_FAQ_IDENTIFIER);
				// The logout menu can only appear when the FAQ key is present. Without it,
				// onCreateOptionsMenu is never invoked for this fragment.
				setHasOptionsMenu(true);
			}


			if (extras.containsKey(PARAMETER_SELECTION_IDENTIFIER)) {
				selectionIdentifier = extras.getInt(PARAMETER_SELECTION_IDENTIFIER);
			}
		}

		// Get the viewpager
		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.generalterms_dataprivacyfragment_slidingTabLayout);
		ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.generalterms_dataprivacyfragment_viewPager);

		// The page count must match the cases in getItem and getPageTitle. A larger count would
		// give null fragments and empty titles.
		int countOfAvailableFragments = 2;

		if (_containsFaq) {
			countOfAvailableFragments = 3;
		}

		// Instantiate a PagerAdapter for the ViewPager.
		GeneralTermsAndDataPrivacyPagerAdapter adapterViewPager = new GeneralTermsAndDataPrivacyPagerAdapter(getChildFragmentManager(), countOfAvailableFragments);
		viewPager.setAdapter(adapterViewPager);

		//set the color of the tabIndicator
		int btnColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.lov_color_main_cta);

		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setSelectedIndicatorColors(btnColor);
		slidingTabLayout.setViewPager(viewPager);

		// count-1 keeps every page alive, so 3 pages give a limit of 2 and nothing is recreated
		// while swiping.
		viewPager.setOffscreenPageLimit(countOfAvailableFragments-1);
		viewPager.setCurrentItem(selectionIdentifier);

		return rootView;
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		Bundle extras = getArguments();
		if (extras != null) {

			// This is read with getBoolean. A present key holding false adds no menu items.
			if (extras.containsKey(PARAMETER_VALUE_HAS_LOGOUT_OPTION)) {
				boolean hasLogoutOption = extras.getBoolean(PARAMETER_VALUE_HAS_LOGOUT_OPTION);
				if (hasLogoutOption) {
					inflater.inflate(R.menu.menu_settings_faq, menu);
				}
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			case R.id.menu_logout:
				// The event is still passed on to super for every item, including logout.
				_callback.handleGeneralTermsAndDataPrivacyAction(GeneralTermsDataPrivacyAction.Logout);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// If the activity does not implement the callback, _callback stays null.
		try{
			//Dadurch wird sicher gestellt, daß es sich beim übergeordneten Objekt tatsächlich um ein Callback handelt
			_callback = (IGeneralTermsDataPrivacyFragmentCallback) activity;
		}
		catch (ClassCastException ex){
			//wenn das nicht der Fall ist brauchen wir uns auch nicht weiter Gedanken zu machen...
		}
	}

	public GeneralTermsAndDataPrivacyFragment()	{}

	/**
	 * Verbindet alle benötigten Eingaben/Interaktionen des Views mit den zugehörigen Bereichen auf der Activity
	 */
	@Override
	public void onResume(){
		View view = getView();
		// Listeners are attached before super.onResume and removed in onStop, so the FAB only
		// reacts while the fragment is started.
		_attachClickListeners(view);

		super.onResume();

	}

	/**
	 * Löst alle vorher mühselig erzeugten Verbindungen wieder auf...
	 */
	@Override
	public void onStop(){
		View view = getView();
		_detachClickListeners(view);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onToolbarInitialization() {

		// The toolbar is forced visible every time, since another screen may have hidden it.
		toolbar.setVisibility(View.VISIBLE);

		String title = getString(R.string.lov_string_generalterms_title);

		// In FAQ mode the screen acts as settings and takes that title instead.
		if(_containsFaq){
			title = getString(R.string.lov_string_settings_title);
		}

		toolbar.setTitle(title);
	}

	/**
	 * Der Themenbereich des Pagers...
	 */
	private class GeneralTermsAndDataPrivacyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The count is fixed when the adapter is created. It does not follow later changes to
		 * _containsFaq.
		 */
		private int _count;

		public GeneralTermsAndDataPrivacyPagerAdapter(FragmentManager fragmentManager, int count) {
			super(fragmentManager);
			this._count = count;
		}

		@Override
		public int getCount() {
			return _count;
		}

		@Override
		public Fragment getItem(int position) {
			// Create fragment object
			LovidooFragmentBase fragment = null;
			Bundle data = new Bundle();

			// This reads the outer fragment's _containsFaq, which onCreateView sets before
			// building the adapter. Both switches must stay aligned with the count.
			if(!_containsFaq){
				switch (position) {
					case 0: //Themenbereich allgemeine Geschäftsbedingungen
						fragment = new GeneralTermsFragment();
						break;

					case 1: //Themenbereich Datenschutzbestimmungen
						fragment = new DataPrivacyFragment();
						break;

					default:
						break;
				}
			} else{
				switch (position) {
					case 0: //Themenbereich FAQ
						fragment = new FaqFragment();
						break;

					case 1: //Themenbereich allgemeine Geschäftsbedingungen
						fragment = new GeneralTermsFragment();
						break;

					case 2:
						fragment = new DataPrivacyFragment();
						break;

					default:
						break;
				}
			}

			// Positions outside the listed cases return null.
			return fragment;
		}

		// Returns the page title for the top indicator
		@Override
		public CharSequence getPageTitle(int position) {
			// Unknown positions get an empty title.
			String title = "";

			if(!_containsFaq){
				switch (position) {
					case 0: //Themenbereich allgemeine geschäftsbedingungen
						title = getString(R.string.lov_string_generalterms);
						break;

					case 1: //Themenbereich Datenschutzbestimmungen
						title = getString(R.string.lov_string_dataprivacy_short);
						break;

					default:
						break;
				}
			} else{
				switch (position) {
					case 0: //Themenbereich FAQ
						title = getString(R.string.lov_string_faq);
						break;

					case 1: //Themenbereich allgemeine geschäftsbedingungen
						title = getString(R.string.lov_string_generalterms);
						break;

					case 2: // Themenbereich Datenschutzbestimmungen
						title = getString(R.string.lov_string_dataprivacy_short);
						break;

					default:
						break;
				}
			}

			return title;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// Only the contact FAB is routed here. It is registered in _attachClickListeners.
			case R.id.generalterms_dataprivacyfragment_contact_action_btn:

				_callback.handleGeneralTermsAndDataPrivacyAction(GeneralTermsDataPrivacyAction.SendMail);

				break;
			default:
				break;
		}
	}

	/*
		Überwacht UI-Objekte auf Benutzerinteraktion
	*/

	/**
	 * Alle ermittelten UI-Controls der Gruppe (GeneralTermsDataPrivacyElement) die beobachtet werden sollen erhalten
	 * einen Listener, der dann entsprechend Anfragen an die Activity/Delegate sendet bzw. selbst handelt.
	 * @param view
	 */
	private void _attachClickListeners(View view){

		if (view != null) {

			FloatingActionButton contactFab = (FloatingActionButton)view.findViewById(R.id.generalterms_dataprivacyfragment_contact_action_btn);
			// The FAB may be absent from the layout, so it is null-checked before use.
			if (contactFab != null) {
				contactFab.setOnClickListener(this);
			}
		}

	}

	/**
	 * Alle ermittelten UI-Controls auf getrennt (kein Listener mehr -> mögliche Speicherloks werden behoben).
	 * @param view
	 */
	private void _detachClickListeners(View view){

		if (view != null) {

			FloatingActionButton contactFab = (FloatingActionButton)view.findViewById(R.id.generalterms_dataprivacyfragment_contact_action_btn);
			if (contactFab != null) {
				contactFab.setOnClickListener(null);
			}
		}

	}

}
