/*
 * Profile settings screen that inflates its layout, makes its toolbar the activity's action bar
 * with an up arrow, and nests the preferences fragment as a child. The presenter arrives through
 * setPresenter and is started and stopped as the fragment resumes and pauses.
 */
package com.calbevo.activities.profilesettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.calbevo.R;
import com.calbevo.activities.profilesettings.preferences.ProfileSettingsPreferencesFragment;
import com.calbevo.base.BaseFragment;

public class ProfileSettingsFragment extends BaseFragment implements ProfileSettingsView {

  @BindView(R.id.toolbar_profile_settings)
  Toolbar toolbarProfileSettings;

  private ProfileSettingsPresenter presenter;

  public static ProfileSettingsFragment newInstance() {
    ProfileSettingsFragment profileSettingsFragment = new ProfileSettingsFragment();
    return profileSettingsFragment;
  }

  @Override
  public void setPresenter(ProfileSettingsPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * The host must be an AppCompatActivity, because getActivity() is cast to it twice.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    View view = inflater.inflate(2131558476, container, false);
    bindViews(view);
    setHasOptionsMenu(true);
    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbarProfileSettings);
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    // getSupportActionBar can return null, so the up arrow is enabled only when an action bar
    // exists.
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    toolbarProfileSettings.setTitle(2131886437);

    showPreferences();

    return view;
  }

  /**
   * Runs on every onCreateView and replaces whatever sits in the preferences container with a
   * fresh instance. The commit is asynchronous and is recorded on the child back stack without a
   * name.
   */
  private void showPreferences() {

    ProfileSettingsPreferencesFragment profileSettingsPreferencesFragment =
        ProfileSettingsPreferencesFragment.newInstance();

    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    transaction.replace(
        R.id.profile_settings_preferences_fragment,
        profileSettingsPreferencesFragment);
    transaction.addToBackStack(null);
    transaction.commit();

  }

  @Override
  public void onPause() {
    super.onPause();
    // There is no null check, so setPresenter must have been called before the fragment pauses or
    // resumes.
    presenter.stop();
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.start();
  }
}
