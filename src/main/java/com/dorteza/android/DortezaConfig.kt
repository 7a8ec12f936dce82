package com.dorteza.android

object DortezaConfig {
    var logsEnabled = false
}
