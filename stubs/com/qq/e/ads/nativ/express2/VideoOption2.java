package com.qq.e.ads.nativ.express2;

/** Stand-in for the YLH (GDT) ad SDK: video options (kept, unused by the plain ads). */
public class VideoOption2 {

    public enum AutoPlayPolicy { WIFI }

    public static class Builder {

        public Builder setAutoPlayPolicy(AutoPlayPolicy policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public VideoOption2 build() {
            return new VideoOption2();
        }
    }
}
