/*
 * Connection stages, which move from NotConnected through Scanning and Connecting to Connected
 * while pairing.
 */
package com.calbevo.covid19.examination.pairing

enum class ConnectionState {
    NotConnected,
    Scanning,
    Connecting,
    Connected,
}
