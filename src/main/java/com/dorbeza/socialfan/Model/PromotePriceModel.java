/*
 * A mutable holder filled through setters. It pairs one package, a wanted count and its cost in
 * vip_points, with the target's service, type, post_url, media_id and image. Counts and costs are
 * kept as strings, so callers parse them if they need numbers.
 */
package com.dorbeza.socialfan.Model;

/**
 * One campaign package: a wanted count from the campaignPrice table, its cost in points, and the
 * target it is ordered for.
 */
public class PromotePriceModel {

    /**
     * Write-only here: it has a setter but no getter, so nothing in this class reads it back.
     */
    private int id;
    /**
     * The wanted count, as a string; callers parse it if they need a number.
     */
    private String wanted;
    /**
     * The cost in points, also kept as a string.
     */
    private String vip_points;
    private String service;
    private String type;
    private String post_url;
    private String media_id;
    private String image;

    public void setId(int id) {
        this.id = id;
    }

    public String getWanted() {
        return wanted;
    }

    public void setWanted(String wanted) {
        this.wanted = wanted;
    }

    public String getVip_points() {
        return vip_points;
    }

    public void setVip_points(String vip_points) {
        this.vip_points = vip_points;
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

    public String getPost_url() {
        return post_url;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }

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
}
