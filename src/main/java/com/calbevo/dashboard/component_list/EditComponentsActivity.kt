/*
 * Shows the component list editor in the app theme inside a Scaffold. Callers build the launch
 * intent with createIntent, which stores a ListMode by its enum name. onCreate reads that name
 * back to choose the list mode, and falls back to Dashboard when the intent carries no mode.
 */
package com.calbevo.dashboard.component_list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.Scaffold
import androidx.activity.compose.setContent
import com.calbevo.dashboard.components.ui.renderComponentList
import com.calbevo.theme.CalbevoTheme

class EditComponentsActivity : AppCompatActivity() {

    companion object {
        private const val PARAM_COMPONENT_LIST_MODE = "PARAM_COMPONENT_LIST_MODE"

        /**
         * The mode travels as its name string, which onCreate turns back into a constant with
         * valueOf.
         */
        fun createIntent(context: Context, mode: ComponentListState.ListMode) : Intent {
            val intent = Intent(context, EditComponentsActivity::class.java)
            intent.putExtra(PARAM_COMPONENT_LIST_MODE, mode.name)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null intent and a missing extra are handled the same way, and both give Dashboard
        // mode.
        val mode = if (intent?.hasExtra(PARAM_COMPONENT_LIST_MODE) == true) {
            val componentListModeName = intent.getStringExtra(PARAM_COMPONENT_LIST_MODE)
            // valueOf throws IllegalArgumentException for a name that matches no ListMode
            // constant, and the !! throws if the extra is present but null.
            ComponentListState.ListMode.valueOf(componentListModeName!!)
        } else {
            ComponentListState.ListMode.Dashboard
        }

        setContent {
            CalbevoTheme {
                Scaffold(
                    content = { innerPadding ->
                        renderComponentList(ComponentListState(this, mode))
                    }
                )
            }

        }

    }
}
