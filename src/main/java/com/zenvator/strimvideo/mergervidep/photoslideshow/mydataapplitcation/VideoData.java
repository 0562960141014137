/*
 * Holds one video's name, full path, duration, date taken and a size kept as text, as a
 * Serializable value with plain getters and setters.
 */
package com.zenvator.strimvideo.mergervidep.photoslideshow.mydataapplitcation;

import java.io.Serializable;

public class VideoData implements Serializable {

    /**
     * The fixed serialVersionUID keeps objects serialized earlier readable after compatible
     * changes to the class.
     */
    public static final long serialVersionUID = 1797860026700764929L;
    public String videoName;
    public String videoFullPath;
    public long videoDuration;
    public long dateTaken;
    /**
     * The size is stored as a string rather than a number, so sorting or comparing by size needs
     * parsing first.
     */
    public String videoSize;

    public VideoData() {
    }


    public long getDateTaken() {
        return dateTaken;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public String getVideoFullPath() {
        return videoFullPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoFullPath(String videoFullPath) {
        this.videoFullPath = videoFullPath;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
