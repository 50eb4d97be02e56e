/*
 * Connects the views of a login layout to a LoginFragment's fields, then clears them on unbind().
 * The constructor looks up ten views by id under the source view and stores each on the fragment;
 * unbind() drops the binding's own reference first and then sets every one of those fields to
 * null, so the fragment keeps no views after its layout is gone.
 */
package com.calbevo.activities.login;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevo.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class LoginFragment_ViewBinding implements Unbinder {
    private LoginFragment target;

    public LoginFragment_ViewBinding(LoginFragment target, View source) {
        this.target = target;

        // registerButton, forgotPasswordButton and viewLoading use plain findViewById, so they
        // stay null when the layout lacks their ids; the other seven fields are required and make
        // binding fail if absent or of the wrong type.
        target.registerButton = source.findViewById(R.id.register_button);
        target.forgotPasswordButton = source.findViewById(R.id.forgot_password_button);
        target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginButton'", AppCompatButton.class);
        target.usernameInput = Utils.findRequiredViewAsType(source, R.id.username_input, "field 'usernameInput'", TextInputLayout.class);
        target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'passwordInput'", TextInputLayout.class);
        target.usernameInputEditText = Utils.findRequiredViewAsType(source, R.id.username_input_et, "field 'usernameInputEditText'", TextInputEditText.class);
        target.passwordInputEditText = Utils.findRequiredViewAsType(source, R.id.password_input_et, "field 'passwordInputEditText'", TextInputEditText.class);
        target.loginProgressBar = Utils.findRequiredViewAsType(source, R.id.login_progress_bar, "field 'loginProgressBar'", ProgressBar.class);
        target.viewLoading = source.findViewById(R.id.view_loading);
        target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind() call throw at the check
        // above.
        this.target = null;

        target.registerButton = null;
        target.forgotPasswordButton = null;
        target.loginButton = null;
        target.usernameInput = null;
        target.passwordInput = null;
        target.usernameInputEditText = null;
        target.passwordInputEditText = null;
        target.loginProgressBar = null;
        target.viewLoading = null;
        target.errorMessage = null;
    }
}
