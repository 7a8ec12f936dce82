package com.torbelia.scout.model

import java.io.File
import java.io.Serializable

/**
 * A log file as the viewer lists it: name, size in bytes and full path.
 */
data class FileInfo(val name: String, val size: Long, val path: String) : Serializable {
    constructor(file: File) : this(file.name, file.length(), file.absolutePath)
}
