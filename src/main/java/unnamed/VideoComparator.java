/*
 * Compares b to a, the reverse of the usual order, so a sort puts larger dateTaken values first;
 * Long.compare avoids the overflow that subtraction could cause.
 */
package unnamed;

import com.zenvator.strimvideo.mergervidep.photoslideshow.mydataapplitcation.VideoData;

import java.util.Comparator;

/**
 * Newest video first, by dateTaken.
 */
public class VideoComparator implements Comparator<VideoData> {
    public static final VideoComparator INSTANCE = new VideoComparator();

    @Override
    public int compare(VideoData a, VideoData b) {
        return Long.compare(b.dateTaken, a.dateTaken);
    }
}
