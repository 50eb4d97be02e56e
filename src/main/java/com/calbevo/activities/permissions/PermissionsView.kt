/*
 * Renders an onboarding screen from a PermissionPager's page flow. It collects the current Page as
 * state and redraws the icon, title, description and actions from that page's resource ids. Every
 * action that moves on goes through onExitAction, which calls advance() on the pager and calls
 * onExit once advance() returns false. The enable button gives the caller a continuation, so the
 * screen moves on only when the caller invokes it. On the Account page, a login and register pair
 * replaces the single button.
 */
package com.calbevo.activities.permissions

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import com.calbevo.R
import com.calbevo.theme.colors.backgroundColor
import com.calbevo.theme.getTypography

/**
 * Shows one onboarding page at a time from viewModel.getPageFlow(). onEnable gets the page and a
 * callback that moves on; onMaybeLater returns true when the flow should move on.
 */
@Composable
fun PermissionsView(
    viewModel: PermissionPager,
    onEnable: (Page, () -> Unit) -> Unit,
    onMaybeLater: (Page) -> Boolean,
    onExit: () -> Unit,
    onLogin: () -> Unit,
    onRegister: () -> Unit,
) {
    val context = LocalContext.current

    // Only a fontScale strictly above 1 counts as large, for example 1.15; the default 1.0 does
    // not. Large font selects the tighter paddings: 16 dp instead of 26 dp for commonPadding, and
    // 16 dp instead of 24 dp around the layout.
    val isLargeFont = context.resources.configuration.fontScale > 1
    val commonPadding = (if (isLargeFont) 16 else 26).dp

    // collectAsState recomposes this view whenever the pager emits a new page, so every element
    // below is redrawn from the new page's resources.
    val currentPage = viewModel.getPageFlow().collectAsState()

    // Moves on to the next page and leaves the screen once there is none left
    val onExitAction = {
        if (!viewModel.advance()) {
            onExit()
        }
    }

    // The lambda reads currentPage.value when it is tapped, not when it is built, so onEnable
    // receives the page that is showing at tap time. The screen moves on only if onEnable later
    // calls the continuation it was given.
    val enableAction = remember(onEnable, currentPage, onExitAction) {
        { onEnable(currentPage.value) { onExitAction() } }
    }
    val maybeLaterAction = remember(onMaybeLater, currentPage, onExitAction) {
        {
            // A false result leaves the current page in place and does not call advance().
            if (onMaybeLater(currentPage.value)) {
                onExitAction()
            }
        }
    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor())
            .padding(if (isLargeFont) 16.dp else 24.dp),
    ) {
        // The title is anchored to the parent on all sides, and the other elements hang off the
        // title or off the maybe-later text.
        val (image, title, description, button, maybeLater) = createRefs()

        Image(
            painter = rememberVectorPainter(ImageVector.vectorResource(currentPage.value.getIconResId())),
            contentDescription = null,
            modifier = Modifier.constrainAs(image) {
                linkTo(parent.start, parent.end)
                // Keeps the icon 64 dp above the top of the title, whatever the title's height.
                bottom.linkTo(title.top, 64.dp)
            },
            colorFilter = ColorFilter.tint(Color.White),
        )

        Text(
            text = context.getString(currentPage.value.getTitleResId()),
            modifier = Modifier.constrainAs(title) {
                // Centres the title both horizontally and vertically, so it acts as the fixed
                // anchor of the page.
                linkTo(parent.start, parent.top, parent.end, parent.bottom)
            },
            color = Color.White,
            textAlign = TextAlign.Center,
            style = getTypography().title,
        )

        Text(
            text = context.getString(currentPage.value.getDescriptionResId()),
            modifier = Modifier.constrainAs(description) {
                linkTo(parent.start, parent.end)
                top.linkTo(title.bottom, 16.dp)
            },
            color = Color.White,
            textAlign = TextAlign.Center,
            style = getTypography().body,
        )

        // Only the Location and Notifications pages show this text. Every other page gets an empty
        // label, but the Text still exists so the button can be anchored above it.
        val maybeLaterLabel =
            if (currentPage.value in arrayOf(Page.Location, Page.Notifications))
                context.getString(R.string.maybe_later) else ""
        Text(
            text = maybeLaterLabel,
            modifier = Modifier
                .constrainAs(maybeLater) {
                    linkTo(parent.start, parent.end)
                    // Sits commonPadding above the bottom edge. Both the single button and the
                    // account Row anchor their bottoms to its top, so it must be laid out on every
                    // page.
                    bottom.linkTo(parent.bottom, commonPadding)
                }
                .clickable(
                    enabled = currentPage.value != Page.Account,
                    onClick = maybeLaterAction,
                ),
            color = Color.White,
            style = getTypography().caption,
        )

        if (currentPage.value != Page.Account) {
            Button(
                onClick = enableAction,
                modifier = Modifier.constrainAs(button) {
                    linkTo(parent.start, parent.end)
                    bottom.linkTo(maybeLater.top, commonPadding)
                },
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.White,
                    contentColor = MaterialTheme.colors.primary,
                ),
            ) {
                // buttonText() is nullable, and !! throws a NullPointerException on any page other
                // than Account that returns null.
                val buttonLabel = context.getString(currentPage.value.buttonText()!!)
                Text(
                    text = buttonLabel,
                    modifier = Modifier.padding(
                        horizontal = if (context.getString(currentPage.value.buttonText()!!).length in 1..5) {
                            16.dp
                        } else {
                            0.dp
                        },
                    ),
                    style = getTypography().body.copy(color = MaterialTheme.colors.primary),
                )
            }
        } else {
            // The account page offers login and registration instead of a permission button
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = if (isLargeFont) 8.dp else 12.dp)
                    .constrainAs(button) {
                        linkTo(parent.start, parent.end)
                        // Uses the same anchor as the single button, so the account actions take
                        // the button's place.
                        bottom.linkTo(maybeLater.top, commonPadding)
                    },
            ) {
                // The fill uses the screen background with a 3 dp white border, so this button
                // reads as outlined next to the filled register button.
                Button(
                    onClick = onLogin,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(50),
                    border = BorderStroke(3.dp, Color.White),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = backgroundColor(),
                        contentColor = Color.White,
                    ),
                ) {
                    Text(
                        text = context.getString(R.string.login),
                        style = getTypography().body.copy(color = Color.White),
                    )
                }

                // Both buttons have weight 1f, so they split the Row's width equally after this 8
                // dp gap is taken out.
                Spacer(Modifier.width(8.dp))

                Button(
                    onClick = onRegister,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                        contentColor = MaterialTheme.colors.primary,
                    ),
                ) {
                    Text(
                        text = context.getString(R.string.register),
                        style = getTypography().body.copy(color = MaterialTheme.colors.primary),
                    )
                }
            }
        }
    }
}
