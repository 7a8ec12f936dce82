package com.prinevo.neutrinosdk.clients.data

/**
 * How a call treats the client app properties it depends on: not at all, loaded first and
 * required, or loaded first where that is possible.
 */
enum class AppPropertiesLoadStrategy {
    Disable, STRICT, CAN_LOAD_PARSE_CONSTANTS
}
