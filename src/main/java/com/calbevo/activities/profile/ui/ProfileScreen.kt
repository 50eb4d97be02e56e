/*
 * Builds a Compose profile screen with a top bar holding back and save actions, an editable
 * full-name field, the stored email, and settings and sign-out buttons. ProfileScreen lays out
 * ProfileTopBar and FullNameTextInputComponent, and all three share one ProfileViewModel. The name
 * field writes each accepted edit into viewModel.fullName and sets viewModel.errorState to true.
 * The top bar collects errorState and enables its save button only while that value is true.
 * Saving calls updateProfile with a callback that shows its argument as a short toast.
 */
package com.calbevo.activities.profile.ui

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.calbevo.R
import com.calbevo.activities.profile.ProfileViewModel
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography
import java.util.Locale

/**
 * Settings and sign-out are only forwarded as lambdas, so the caller decides what those clicks do.
 */
@Composable
fun ProfileScreen(
    viewModel: ProfileViewModel,
    onSettingsClick: () -> Unit,
    onLogoutClick: () -> Unit,
) {
    val context = LocalContext.current
    Scaffold {
        val tokens = ThemeTokens
        Column(modifier = Modifier.fillMaxSize().background(tokens.primaryColor)) {
            ProfileTopBar(viewModel = viewModel)
            // This column adds 16dp of padding, and the name field adds its own 16dp, so the field
            // sits further inset than the email text.
            Column(modifier = Modifier.padding(16.dp)) {
                FullNameTextInputComponent(viewModel = viewModel)
                Spacer(modifier = Modifier.height(16.dp))
                // The label is uppercased with the device's default locale, so the casing follows
                // that locale's rules.
                Text(text = context.getString(R.string.email).uppercase(Locale.getDefault()), color = tokens.secondaryTextColor, style = typography.h5)
                // The email is read from CalbevoPreferences rather than from the view model, and a
                // null email shows as "-".
                Text(text = CalbevoPreferences.instance.email ?: "-", color = tokens.hintColor, style = typography.h4)
                Spacer(modifier = Modifier.height(32.dp))
                Button(onClick = onSettingsClick, modifier = Modifier.fillMaxWidth()) {
                    Text(text = context.getString(R.string.settings))
                }
                Spacer(modifier = Modifier.height(16.dp))
                Button(onClick = onLogoutClick, modifier = Modifier.fillMaxWidth()) {
                    Text(text = context.getString(R.string.signout))
                }
            }
        }
    }
}

@Composable
private fun ProfileTopBar(viewModel: ProfileViewModel) {
    val context = LocalContext.current
    // Collecting this value as state makes the top bar recompose when the name field sets it, and
    // true enables the save button.
    val isError by viewModel.errorState.collectAsState()
    TopAppBar(
        title = {
            Text(
                text = context.getString(R.string.profile),
                style = typography.h2.copy(color = ThemeTokens.trackColor),
            )
        },
        navigationIcon = {
            IconButton(onClick = { (context as? Activity)?.finish() }) {
                // The back button finishes the host only when the context is an Activity; with any
                // other context the click does nothing.
                Image(
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_back_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    colorFilter = ColorFilter.tint(ThemeTokens.trackColor),
                )
            }
        },
        actions = {
            Button(onClick = { viewModel.updateProfile { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() } }, enabled = isError) {
                // The save button is enabled by isError, and whatever updateProfile passes to its
                // callback is shown as a short toast.
                Text(text = context.getString(R.string.save))
            }
        },
        backgroundColor = ThemeTokens.accentColor,
    )
}

/**
 * The text field is bound to viewModel.fullName, and a null name is shown as empty text.
 */
@Composable
fun FullNameTextInputComponent(viewModel: ProfileViewModel) {
    val context = LocalContext.current
    OutlinedTextField(
        value = viewModel.fullName.collectAsState().value.orEmpty(),
        onValueChange = {
            if (it.length <= viewModel.maxLength) {
                // An edit longer than maxLength is dropped whole, so the field keeps its old text.
                // For example, with maxLength 3, typing after "abc" leaves "abc" unchanged.
                viewModel.fullName.value = it
                // Every accepted edit sets errorState to true, which enables save in ProfileTopBar
                // even if the text ends up as it was.
                viewModel.errorState.value = true
            }
        },
        modifier = Modifier.padding(16.dp).then(Modifier.fillMaxWidth()),
        label = { Text(context.getString(R.string.full_name)) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
    )
}
