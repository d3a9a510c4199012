/*
 * A read-only holder: nothing in the class assigns its fields, so callers only read response_code,
 * error and the nested success target through getters.
 */
package com.dorbeza.socialfan.Model;

/**
 * Answer of getCampaign: another user's campaign to act on, or an error.
 */
public class CampaignPostModel {

    private String response_code;
    private String error;
    private SuccessBean success;

    public String getResponse_code() {
        return response_code;
    }

    public String getError() {
        return error;
    }

    public SuccessBean getSuccess() {
        return success;
    }

    /**
     * The target to act on: a media_url and the media_id that identifies it.
     */
    public static class SuccessBean {
        private String media_url;
        private String media_id;

        public String getMedia_url() {
            return media_url;
        }

        public String getMedia_id() {
            return media_id;
        }
    }
}
