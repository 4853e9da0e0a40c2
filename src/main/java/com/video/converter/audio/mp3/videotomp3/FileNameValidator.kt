package com.video.converter.audio.mp3.videotomp3

object FileNameValidator {

    // True for a name the file system accepts: no path separator, reserved or control character.
    fun isValidName(name: String): Boolean {
        return name.isNotEmpty() && name != "." && name != ".." && name.none { it.code < 0x20 || it in "\"*/:<>?\\|" }
    }

    // True for one allowed character: a letter or a digit.
    fun isValidChar(ch: String): Boolean {
        return ch.length == 1 && Character.isLetterOrDigit(ch[0])
    }
}
