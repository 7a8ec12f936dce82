package com.torbelia.scout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torbelia.scout.model.FileInfo
import java.io.File

/**
 * Shows the lines of the log file given under "log_file_path".
 */
class LogsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fileInfo = requireArguments().getSerializable("log_file_path") as FileInfo
        val file = File(fileInfo.path)
        val text = TextView(activity).apply {
            textSize = 12f
            setTextIsSelectable(true)
            text = if (file.exists()) file.readText() else ""
        }
        return ScrollView(activity).apply { addView(HorizontalScrollView(activity).apply { addView(text) }) }
    }
}
