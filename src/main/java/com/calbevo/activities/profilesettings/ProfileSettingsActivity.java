/*
 * Hosts the profile settings screen. It reuses or creates the settings fragment, places it in its
 * container if it is not yet added, and attaches a new presenter, which registers itself with the
 * fragment. The toolbar's up arrow is routed to back navigation.
 */
package com.calbevo.activities.profilesettings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevo.R;
import com.calbevo.util.FragmentUtils;

public class ProfileSettingsActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(2131558428);

    // After a configuration change the fragment manager may already hold the fragment, so it is
    // looked up before a new one is made.
    ProfileSettingsFragment profileSettingsFragment =
        (ProfileSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.profile_settings_fragment);

    if (profileSettingsFragment == null) {
      profileSettingsFragment = ProfileSettingsFragment.newInstance();
    }

    if (!profileSettingsFragment.isAdded()) {
      FragmentUtils.replaceFragment(
          getSupportFragmentManager(),
          profileSettingsFragment,
          R.id.profile_settings_fragment);
    }

    // The instance is not kept here. Its constructor passes it to the fragment through
    // setPresenter, which must happen before the fragment's onResume calls start.
    new ProfileSettingsPresenterImpl(profileSettingsFragment);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    //noinspection SimplifiableIfStatement
    if (id == android.R.id.home) {
      // Returning true marks the up press as handled.
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
