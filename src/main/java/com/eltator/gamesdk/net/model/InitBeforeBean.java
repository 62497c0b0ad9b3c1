/*
 * The consent settings Gson fills from the init reply, matched by field name. DataDTO holds four
 * parts: agreement text with service and privacy links, a log-report prompt, a storage-permission
 * prompt and a device-permission prompt. JSON fields that are missing are left at 0 or null.
 */
package com.eltator.gamesdk.net.model;

/**
 * Server reply that configures the startup consent chain, mapped by Gson.
 */
public class InitBeforeBean extends BaseData {
    /**
     * null when the reply has no "data" object.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private UserOnceDetailDTO userOnceDetail;
        private LogDetailDTO logDetail;
        private SaveDetailDTO saveDetail;
        private DeviceDetailDTO deviceDetail;

        public UserOnceDetailDTO getUserOnceDetail() {
            return userOnceDetail;
        }

        public LogDetailDTO getLogDetail() {
            return logDetail;
        }

        public SaveDetailDTO getSaveDetail() {
            return saveDetail;
        }

        public DeviceDetailDTO getDeviceDetail() {
            return deviceDetail;
        }

        /**
         * The agreement text, with the service and privacy keywords linked to their pages.
         */
        public static class UserOnceDetailDTO {
            /**
             * In INIT_REPLY every section's winSwitch is 1; no meaning is given to the values
             * here.
             */
            private int winSwitch;
            private String gameText;
            private LinkDTO gameService;
            private LinkDTO gameSecret;

            public int getWinSwitch() {
                return winSwitch;
            }

            public String getGameText() {
                return gameText;
            }

            public LinkDTO getGameService() {
                return gameService;
            }

            public LinkDTO getGameSecret() {
                return gameSecret;
            }
        }

        /**
         * keyWord is text inside gameText (in INIT_REPLY, each link's keyWord appears within the
         * agreement text), and url is the page for it.
         */
        public static class LinkDTO {
            private String keyWord;
            private String url;

            public String getKeyWord() {
                return keyWord;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class LogDetailDTO {
            private int winSwitch;
            private String gameTitle;
            private String gameText;
            private int isMust;

            public int getWinSwitch() {
                return winSwitch;
            }

            public String getGameTitle() {
                return gameTitle;
            }

            public String getGameText() {
                return gameText;
            }

            public int getIsMust() {
                return isMust;
            }
        }

        /**
         * A permission group's tips: dsResultDetail is the text shown after a refusal.
         */
        public static class DeviceDetailDTO extends LogDetailDTO {
            /**
             * Gson also fills the inherited LogDetailDTO fields; INIT_REPLY's deviceDetail has no
             * isMust, so it reads 0.
             */
            private String dsResultDetail;

            public String getDsResultDetail() {
                return dsResultDetail;
            }
        }

        /**
         * Adds no fields; the storage section has its own type but the same shape as the device
         * section.
         */
        public static class SaveDetailDTO extends DeviceDetailDTO {
        }
    }
}
