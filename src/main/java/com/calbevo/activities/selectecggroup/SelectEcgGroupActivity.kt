/*
 * Shows a screen for choosing an ECG group within a from/to range that callers pass as intent
 * extras built by createIntent. onCreate gives the range to the loader, sets up the Compose view
 * with it, then starts the group fetch.
 */
package com.calbevo.activities.selectecggroup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.compose.setContent
import com.calbevo.theme.CalbevoTheme

class SelectEcgGroupActivity : AppCompatActivity() {

    companion object {
        fun createIntent(context: Context, from: String, to: String): Intent {
            val intent = Intent(context, SelectEcgGroupActivity::class.java)
            intent.putExtra("arg_from", from)
            intent.putExtra("arg_to", to)
            return intent
        }
    }

    /**
     * The loader is built with each activity instance, so a recreated activity gets a new one and
     * fetches again.
     */
    private val viewModel = EcgGroupListLoader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The range is set only when arg_to is present, and then arg_from must also be present,
        // because !! throws otherwise.
        intent.getStringExtra("arg_to")?.let {
            viewModel.setRange(intent.getStringExtra("arg_from")!!, it)
        }

        setContent {
            CalbevoTheme {
                SelectEcgGroupView(viewModel = viewModel)
            }
        }

        viewModel.fetchGroups()
    }
}
