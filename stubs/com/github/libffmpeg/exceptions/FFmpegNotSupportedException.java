// Replacement for the FFmpeg library's exception for a device that can't run FFmpeg. Declared by
// FFmpegManager.loadBinary like the library's; the replacement reports failures through the listener.
package com.github.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
