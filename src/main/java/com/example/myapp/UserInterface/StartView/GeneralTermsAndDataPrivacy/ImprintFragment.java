/*
 * Declares the imprint page, a LegalFragmentBase subclass that loads the imprint URL.
 */
package com.example.myapp.UserInterface.StartView.GeneralTermsAndDataPrivacy;

public class ImprintFragment extends LegalFragmentBase
{
    public static final String TAG = "ImprintFragment";

    public ImprintFragment()
    {
        super();
    }
}
