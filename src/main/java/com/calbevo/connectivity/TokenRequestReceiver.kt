/*
 * Answers a token request broadcast by sending the stored token to one named receiver component in
 * the package written in the code. It replies only when PackageManager.checkSignatures reports
 * that this package's signatures match those of this app; any other result, including an
 * exception, sends nothing.
 */
package com.calbevo.connectivity

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.calbevo.managers.CalbevoPreferences

class TokenRequestReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "com.calbevo.api.TOKEN_REQUEST") {
            if (context == null || !isSignedLikeThisApp(context, "com.calbevo.aidlabfitness")) {
                return
            }
            // Setting the component makes the broadcast explicit, so only that receiver gets it;
            // the token extra is null when no token is stored.
            val intent = Intent()
            intent.action = "com.calbevo.api.TOKEN"
            intent.putExtra("token", CalbevoPreferences.instance.token)
            intent.component = ComponentName("com.calbevo.aidlabfitness", "com.calbevo.aidlabfitness.CalbevoTokenReceiver")

            context.sendBroadcast(intent)
        }
    }

    private fun isSignedLikeThisApp(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.checkSignatures(context.packageName, packageName) == PackageManager.SIGNATURE_MATCH
        } catch (e: Exception) {
            false
        }
    }
}
