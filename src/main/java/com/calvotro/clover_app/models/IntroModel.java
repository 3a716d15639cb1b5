package com.calvotro.clover_app.models;

import java.util.List;

/**
 * The stored intro (launch splash) JSON: zip files to download and timed items whose animation
 * frames are entries of a zip. Dates are seconds as text; delays and durations are seconds.
 */
public class IntroModel {
    private List<String> files;
    private List<ItemsEntity> items;

    public List<String> getFiles() {
        return files;
    }

    public List<ItemsEntity> getItems() {
        return items;
    }

    public static class ItemsEntity {
        private String start_date;
        private String end_date;
        private String file;
        private int delay;
        private String website;
        private List<AnimationEntity> animation;

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getFile() {
            return file;
        }

        public int getDelay() {
            return delay;
        }

        public String getWebsite() {
            return website;
        }

        public List<AnimationEntity> getAnimation() {
            return animation;
        }

        public static class AnimationEntity {
            private String portrait_2x_568h;
            private double duration;
            private double delay;

            public String getPortrait_2x_568h() {
                return portrait_2x_568h;
            }

            public double getDuration() {
                return duration;
            }

            public double getDelay() {
                return delay;
            }
        }
    }
}
