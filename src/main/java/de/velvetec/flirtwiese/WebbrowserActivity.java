/*
 * Hosts a WebbrowserFragment in fragment_container and passes it the starting intent's extras
 * unchanged. UrlToLoadKey is offered here for callers, but this activity never reads it and
 * forwards the whole bundle.
 */
package de.velvetec.flirtwiese;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import net.talrelia.Controls.WebbrowserFragment;

public class WebbrowserActivity extends AppCompatActivity
{
    public static final String UrlToLoadKey = "url_to_load";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webbrowseractivity);

        // -----------------------------------------------
        // Get arguments
        // -----------------------------------------------
        Bundle bundle = getIntent().getExtras();

        // After recreation, for example on rotation, the FragmentManager restores the fragment
        // under this tag, and the lookup prevents a second copy from being added.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(WebbrowserFragment.class.getName());
        if (fragment == null)
        {
            // The bundle is null when the intent had no extras, and it is passed on as is.
            fragment = WebbrowserFragment.newInstance(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction mainFragmentTransaction = fragmentManager.beginTransaction();
            mainFragmentTransaction.add(R.id.fragment_container, fragment, WebbrowserFragment.class.getName());
            mainFragmentTransaction.commit();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
