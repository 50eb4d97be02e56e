/*
 * Profile settings presenter that links itself to its view when constructed. Its start and stop do
 * nothing.
 */
package com.calbevo.activities.profilesettings;

public class ProfileSettingsPresenterImpl implements ProfileSettingsPresenter {

  private ProfileSettingsView view;

  public ProfileSettingsPresenterImpl(ProfileSettingsView view) {
    this.view = view;
    this.view.setPresenter(this);
  }

  @Override
  public void start() {

  }

  @Override
  public void stop() {

  }
}
