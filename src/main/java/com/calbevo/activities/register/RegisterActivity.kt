/*
 * Hosts the registration fragment in flContainer and wires a new RegisterPresenterImpl to it on
 * each creation.
 */
package com.calbevo.activities.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.calbevo.R

class RegisterActivity : AppCompatActivity() {
    companion object Launcher {
        fun createIntent(context: Context): Intent = Intent(context, RegisterActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_register)

        // After recreation, for example on rotation, the fragment manager has already restored the
        // fragment, so it is reused and not added a second time.
        val existingFragment = supportFragmentManager.findFragmentById(R.id.flContainer) as? RegisterFragment
        val registerFragment: RegisterFragment = existingFragment ?: RegisterFragment.Factory.create()
        if (existingFragment == null) supportFragmentManager.beginTransaction().run {
            replace(R.id.flContainer, registerFragment)

            commit()
        }

        // The presenter attaches itself to the fragment in its init block, so constructing it is
        // all the wiring needed.
        RegisterPresenterImpl(registerFragment)
    }
}
