package com.calbevo.activities.profilesettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.a;
import androidx.appcompat.app.e_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.x;

import butterknife.BindView;

import com.calbevo.R;
import com.calbevo.activities.profilesettings.preferences.ProfileSettingsPreferencesFragment;
import com.calbevo.base.BaseFragment;

/**
 * Shows the toolbar and embeds the preferences fragment below it.
 */
public class ProfileSettingsFragment extends BaseFragment implements ProfileSettingsView {

  @BindView(R.id.toolbar_profile_settings)
  Toolbar toolbarProfileSettings;

  /**
   * Set only through setPresenter; it stays null until a presenter has been constructed with this
   * view.
   */
  private ProfileSettingsPresenter presenter;

  public static ProfileSettingsFragment newInstance() {
    ProfileSettingsFragment profileSettingsFragment = new ProfileSettingsFragment();
    return profileSettingsFragment;
  }

  @Override
  public void setPresenter(ProfileSettingsPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    View view = inflater.inflate(2131558476, container, false);
    // Binding must come first, because the toolbar field is read right after.
    bindViews(view);
    m3(true);
    ((e_2) f1()).E(toolbarProfileSettings);
    a actionBar = ((e_2) f1()).x();
    if (actionBar != null) {
      actionBar.s(true);
    }
    toolbarProfileSettings.setTitle(2131886437);

    // Runs on every view creation, so each new view gets a new preferences fragment.
    showPreferences();

    return view;
  }

  private void showPreferences() {

    ProfileSettingsPreferencesFragment profileSettingsPreferencesFragment =
        ProfileSettingsPreferencesFragment.newInstance();

    x transaction = l1().l();
    transaction.r(
        R.id.profile_settings_preferences_fragment,
        profileSettingsPreferencesFragment);
    transaction.g(null);
    transaction.i();

  }

  @Override
  public void t2() {
    super.t2();
    // Needs the presenter to be set already, or this line throws.
    presenter.stop();
  }

  @Override
  public void y2() {
    super.y2();
    // Needs the presenter to be set already, or this line throws.
    presenter.start();
  }
}
