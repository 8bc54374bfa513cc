/*
 * Declares the data privacy page, a LegalFragmentBase subclass that loads the privacy URL.
 */
package com.example.myapp.UserInterface.StartView.GeneralTermsAndDataPrivacy;

public class DataPrivacyFragment extends LegalFragmentBase
{
    public static final String TAG = "DataPrivacyFragment";

    public DataPrivacyFragment()
    {
        super();
    }
}
