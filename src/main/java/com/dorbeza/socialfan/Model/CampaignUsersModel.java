/*
 * A plain mutable holder with one getter and setter pair per field. It does no checks and sets no
 * defaults, so any field not set stays null. Every field is a String, including media_id and type.
 */
package com.dorbeza.socialfan.Model;

/**
 * One of the user's own campaign targets, as stored in the campaignUsers table.
 */
public class CampaignUsersModel {

    private String media_id;
    private String image;
    private String service;
    private String type;
    private String title;
    private String post_url;

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPost_url() {
        return post_url;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }
}
