/*
 * Declares the general terms page, a LegalFragmentBase subclass; it can take an anchor that is
 * appended to the terms URL.
 */
package com.example.myapp.UserInterface.StartView.GeneralTermsAndDataPrivacy;

public class GeneralTermsFragment extends LegalFragmentBase
{
    public static final String TAG = "GeneralTermsFragment";

    public GeneralTermsFragment(String anchor)
    {
        super(anchor);
    }

    public GeneralTermsFragment()
    {
        super();
    }
}
