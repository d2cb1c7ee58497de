/*
 * Picks a recording size from the real screen size and the high-quality camcorder profile. The
 * profile is turned to match the screen orientation. If the screen fits inside it, the screen size
 * is kept; otherwise the screen is scaled down into the profile, keeping its aspect ratio.
 */
package recorder;

import android.content.Context;
import android.content.res.Configuration;
import android.media.CamcorderProfile;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;

public final class VideoSizeCalculator {

    public static final class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Must be assigned before computeVideoSize, which dereferences it.
     */
    public Context context;

    public VideoSizeCalculator() {
        new ArrayList<>();
        new ArrayList<>();
        new HashMap<>();
        new HashMap<>();
    }

    public final Size computeVideoSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);

        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;
        boolean isHorizontalVideo = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        // A null profile maps both sides to -1, which selects the plain screen size below.
        int profileWidth = profile != null ? profile.videoFrameWidth : -1;
        int profileHeight = profile != null ? profile.videoFrameHeight : -1;
        // At 100 the video sides equal the screen; at 50 a 1080-pixel side would become 540.
        int percentOfFullResolution = 100;
        int videoWidth = deviceWidth * percentOfFullResolution / 100;
        int videoHeight = deviceHeight * percentOfFullResolution / 100;
        Size videoSize;
        int cdWidth;
        int cdHeight;
        if (profileWidth == -1 && profileHeight == -1) {
            videoSize = new Size(videoWidth, videoHeight);
        } else {
            // Align the camcorder profile with the current screen orientation.
            if (isHorizontalVideo) {
                cdWidth = profileWidth;
            } else {
                // In portrait the profile is swapped, so 1920x1080 becomes 1080 wide and 1920
                // tall.
                cdWidth = profileHeight;
            }

            if (isHorizontalVideo) {
                cdHeight = profileHeight;
            } else {
                cdHeight = profileWidth;
            }

            // A landscape 1280x720 screen fits a 1920x1080 profile and stays 1280x720.
            if (cdWidth >= videoWidth && cdHeight >= videoHeight) {
                videoSize = new Size(videoWidth, videoHeight);
            } else {
                // Shrink to the profile while keeping the screen's aspect ratio. The side that
                // overshoots the profile by the larger ratio takes the profile's length.
                if (videoWidth * cdHeight <= videoHeight * cdWidth) {
                    // Integer division truncates. Landscape, screen 2000x1200 and profile
                    // 1920x1080 give height 1080 and width 2000*1080/1200 = 1800.
                    cdWidth = videoWidth * cdHeight / videoHeight;
                } else {
                    // The width takes the profile length here. A portrait 1440x2000 screen with a
                    // 1080x1920 profile gives height 2000*1080/1440 = 1500, so 1080x1500.
                    cdHeight = videoHeight * cdWidth / videoWidth;
                }

                videoSize = new Size(cdWidth, cdHeight);
            }
        }

        return videoSize;
    }
}
