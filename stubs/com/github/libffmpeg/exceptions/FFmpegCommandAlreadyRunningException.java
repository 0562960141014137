// Replacement for the FFmpeg library's exception: thrown when a command is asked for while one runs.
package com.github.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
