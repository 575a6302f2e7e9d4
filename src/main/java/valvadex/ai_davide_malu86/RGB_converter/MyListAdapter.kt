/*
 * Only getView is overridden; ArrayAdapter keeps the items and the count, and the layout passed in
 * must contain views with the ids appIcon, appName and appStatus.
 */
package valvadex.ai_davide_malu86.RGB_converter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

/**
 * Inflates the given row layout for each Model and shows its icon, name and status.
 */
class MyListAdapter(context: Context, private val resource: Int, items: List<Model>) :
        ArrayAdapter<Model>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused, and all three views are set on every call, so nothing from an
        // earlier item stays shown.
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        val item = getItem(position)!!
        view.findViewById<ImageView>(R.id.appIcon).setImageResource(item.icon)
        view.findViewById<TextView>(R.id.appName).text = item.name
        view.findViewById<TextView>(R.id.appStatus).text = item.status
        return view
    }
}
