package com.video.converter.audio.mp3.network

/**
 * The app's web service. It has no calls, so create() needs no server.
 */
interface ApiInterface {
    companion object {
        fun create(): ApiInterface = object : ApiInterface {}
    }
}
