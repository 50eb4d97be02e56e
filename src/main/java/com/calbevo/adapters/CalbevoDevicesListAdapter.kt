/*
 * Shows a list of discovered Calbevo devices with no repeated addresses, and passes a tap on a row
 * to the presenter. addDevice rejects a device whose address is already listed, appends any other
 * and refreshes the list. onCreateViewHolder inflates a row whose views ButterKnife binds into the
 * ViewHolder fields, and onBindViewHolder fills those fields from the device at that position.
 */
package com.calbevo.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import butterknife.internal.Utils
import com.calbevo.R
import com.calbevo.activities.main.MainPresenter
import com.calbevo.sdk.communication.Calbevo

class CalbevoDevicesListAdapter(private val mDevices: MutableList<Calbevo>, private var clickListener: MainPresenter?) : RecyclerView.Adapter<CalbevoDevicesListAdapter.ViewHolder>() {

    /**
     * Returns false and changes nothing when an equal address is already held, and true after
     * appending; with three devices held, a new address is compared against all three before it is
     * added at index 3.
     */
    fun addDevice(result: Calbevo): Boolean {

        for (calbevo in mDevices) {

            if (calbevo.address() == result.address()) {

                return false
            }
        }

        mDevices.add(result)
        // Rebinds every row, not only the appended one, because no position-specific notify is
        // used.
        notifyDataSetChanged()

        return true
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {

        val l = mDevices[i]
        // The listener captures the device from this binding, so a recycled row reports the device
        // bound to it last; with a null presenter a tap does nothing.
        viewHolder.wrapper?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {

                if (clickListener != null)

                    clickListener!!.onCalbevoConnected(l)
            }
        })

        viewHolder.deviceAddress?.setText(l.address())
        // Every row shows the same name string, so only the address tells devices apart.
        viewHolder.deviceName?.text = viewHolder.deviceName?.getContext()?.getString(R.string.hwtext_Calbevo)
        viewHolder.signal?.setImageResource(R.drawable.tick)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): CalbevoDevicesListAdapter.ViewHolder {

        val view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_aidlabs_view_holder, viewGroup, false) as FrameLayout
        return CalbevoDevicesListAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {

        return mDevices.size
    }

    class ViewHolder(container: FrameLayout) : RecyclerView.ViewHolder(container) {

        @BindView(R.id.wrapper)
        @JvmField
        var wrapper: View? = null

        @BindView(R.id.device_name)
        @JvmField
        var deviceName: TextView? = null

        @BindView(R.id.device_address)
        @JvmField
        var deviceAddress: TextView? = null

        @BindView(R.id.signal)
        @JvmField
        var signal: ImageView? = null

        init {

            ButterKnife.bind(this, container)
        }
    }

    /**
     * Assigns the same four ViewHolder fields from the given view, and unbind clears them again.
     */
    class ViewHolder_ViewBinding(private var holder: CalbevoDevicesListAdapter.ViewHolder?, view: View) : Unbinder {

        init {

            holder?.deviceName = Utils.findRequiredViewAsType(view, R.id.device_name, "field 'deviceName'", TextView::class.java)
            holder?.deviceAddress = Utils.findRequiredViewAsType(view, R.id.device_address, "field 'deviceAddress'", TextView::class.java)
            holder?.signal = Utils.findRequiredViewAsType(view, R.id.signal, "field 'signal'", ImageView::class.java)
            holder?.wrapper = view.findViewById(R.id.wrapper)
        }

        override fun unbind() {

            // A second unbind finds holder null and throws, so each binding can be unbound only
            // once.
            val target = holder ?: throw IllegalStateException("Bindings already cleared.")

            this.holder = null
            target.deviceName = null
            target.deviceAddress = null
            target.signal = null
            target.wrapper = null
        }
    }
}
