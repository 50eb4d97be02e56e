/*
 * Shows an instruction screen in Compose for a single InstructionType. createIntent stores the
 * enum's name as a string extra, and onCreate reads that name back with valueOf. onCreate then
 * builds an InstructionViewModel for that type and renders InstructionView inside CalbevoTheme.
 */
package com.calbevo.covid19.instruction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.compose.setContent
import com.calbevo.theme.CalbevoTheme

class InstructionActivity : AppCompatActivity() {

    private lateinit var viewModel: InstructionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra throws here through !!, and a name that matches no constant makes
        // valueOf throw, so launch this activity only through createIntent.
        val instructionTypeArgValue = intent?.getStringExtra(PARAM_INSTRUCTION_TYPE)!!
        val instructionType = InstructionType.valueOf(instructionTypeArgValue)

        viewModel = InstructionViewModel(instructionType)

        setContent {
            CalbevoTheme {
                InstructionView(viewModel)
            }
        }

    }

    companion object {

        private const val PARAM_INSTRUCTION_TYPE = "PARAM_INSTRUCTION_TYPE"

        fun createIntent(context: Context, instructionType: InstructionType): Intent =
            Intent(context, InstructionActivity::class.java).apply {
                // The constant's name is sent so that valueOf in onCreate can rebuild it exactly.
                putExtra(PARAM_INSTRUCTION_TYPE, instructionType.name)
            }

        fun start(context: Context, instructionType: InstructionType): Intent = createIntent(context, instructionType)

    }

}
