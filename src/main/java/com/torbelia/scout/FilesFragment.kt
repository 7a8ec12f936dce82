package com.torbelia.scout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.torbelia.scout.model.FileInfo
import java.io.File

/**
 * Lists the log files, newest first; a tap opens [FileOptionsFragment] for the file.
 */
class FilesFragment : Fragment() {

    /**
     * The files of the logs folder, shared by the fragments of one activity.
     */
    class FilesModel : ViewModel() {
        val files = MutableLiveData<List<FileInfo>>()
        private var dir: File? = null

        fun load(dir: File) {
            this.dir = dir
            files.value = dir.listFiles()?.sortedByDescending { it.name }?.map { FileInfo(it) } ?: emptyList()
        }

        fun delete(fileInfo: FileInfo) {
            File(fileInfo.path).delete()
            dir?.let { load(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val padding = (16 * resources.displayMetrics.density).toInt()
        val model = ViewModelProviders.of(requireActivity()).get(FilesModel::class.java)
        model.files.observe(viewLifecycleOwner) { files ->
            list.removeAllViews()
            if (files.isEmpty()) list.addView(TextView(activity).apply { setText(R.string.no_logs); setPadding(padding, padding, padding, padding) })
            files.forEach { info ->
                list.addView(TextView(activity).apply {
                    text = "${info.name} (${info.size})"
                    setPadding(padding, padding, padding, padding)
                    setOnClickListener {
                        FileOptionsFragment().apply {
                            arguments = Bundle().apply { putSerializable(FileOptionsFragment.FILE_INFO_ARGUMENT, info) }
                        }.show(parentFragmentManager, FileOptionsFragment::class.java.name)
                    }
                })
            }
        }
        model.load(Scout.logsDir(requireContext()))
        return ScrollView(activity).apply { addView(list) }
    }
}
