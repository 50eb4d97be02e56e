/*
 * Shows each activity name as a capitalized row in a RecyclerView and bolds the current choice.
 * Each row is wired to an ActivityClickListener, which hands the tapped name to the callback given
 * to the constructor. The dialog builds one adapter per list, and the listener reads the callback
 * back through the adapter.
 */
package com.calbevo.activities.statistics.activitydialog

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calbevo.R
import java.util.Locale

class ActivityAdapter(private val context: Context, private val activities: List<String>,
                      val selectedActivity: String?,
                      val automaticMode: Boolean,
                      val callback: (String?) -> Unit) : RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.dialog_item_activity, parent, false)

        return ActivityViewHolder(view)
    }

    override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {
        val activity = activities[position]

        holder.titleView.apply {
            // Only the first character is capitalized, so "table tennis" shows as "Table tennis".
            text = activity.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
            // Resets to normal weight first, because a recycled holder may still be bold from an
            // earlier row.
            typeface = Typeface.create(typeface, Typeface.NORMAL)

            // Highlight with BOLD only one
            if (automaticMode) {
                // In automatic mode only the "automatic" row is bold, whatever selectedActivity
                // holds.
                if (activity == "automatic") {
                    typeface = Typeface.create(typeface, Typeface.BOLD)
                }
            }
            else if (activity == selectedActivity) {
                typeface = Typeface.create(typeface, Typeface.BOLD)
            }
        }

        holder.itemView.setOnClickListener(ActivityClickListener(activity, this))
    }

    override fun getItemCount() = activities.size

    class ActivityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tvTitle)

    }
}
