/*
 * Shows a themed list of workout types; tapping one records it in the view model, returns its enum
 * name as this activity's result and closes the screen.
 */
package com.calbevo.activities.workout.select

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.Scaffold
import androidx.compose.runtime.remember
import com.calbevo.activities.workout.WorkoutType
import com.calbevo.theme.CalbevoTheme

class SelectWorkoutActivity : AppCompatActivity() {
    private lateinit var viewModel: WorkoutViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set first so that leaving without tapping a type still reports this code, with no data
        // attached.
        setResult(Activity.RESULT_OK)

        viewModel = WorkoutViewModel(this)

        setContent {
            CalbevoTheme {
                Scaffold {
                    // remember keeps one callback instance across recompositions of the list.
                    WorkoutList(viewModel, remember {
                        { workoutType: WorkoutType ->
                            viewModel.recordSelection(workoutType)

                            val intent = Intent("ACTION_SELECT_WORKOUT_TYPE").apply {
                                // The type travels by enum name, so renaming a constant changes
                                // what callers receive.
                                putExtra("PARAM_WORKOUT_TYPE", workoutType.name)
                            }
                            setResult(Activity.RESULT_CANCELED, intent)

                            finish()
                        }
                    })
                }
            }
        }
    }

    companion object {
        /**
         * The choice only comes back through setResult, so callers must start this for a result.
         */
        fun createIntent(context: Context) = Intent(context, SelectWorkoutActivity::class.java)
    }
}
