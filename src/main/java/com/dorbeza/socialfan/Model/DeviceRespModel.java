/*
 * Holds a parsed server answer that Gson fills by matching JSON keys to field names: a response
 * code plus a success object. SuccessBean carries account identity, per-network credit balances,
 * several int flags, links, a list of VIP offer lines, and nested groups. These groups are Exp,
 * with a pattern and a pre/post index pair per action code; two credit tables keyed by network and
 * action; and two PayPal client ids. Gson matches names exactly, so a renamed field silently stops
 * being filled. Every member is a getter or setter; nothing here computes or validates values.
 */
package com.dorbeza.socialfan.Model;

import java.util.List;

/**
 * Top level of the answer: the keys response_code and success map onto the two fields below. Gson
 * ignores any JSON key that has no matching field.
 */
public class DeviceRespModel {


    /**
     * Kept as a String, so callers compare it as text; Gson's string handling also accepts a bare
     * JSON number here.
     */
    private String response_code;
    /**
     * Stays null when the answer has no success key, so callers must check it before reading any
     * nested value.
     */
    private SuccessBean success;

    public String getResponse_code() {
        return response_code;
    }

    public void setResponse_code(String response_code) {
        this.response_code = response_code;
    }

    public SuccessBean getSuccess() {
        return success;
    }

    public void setSuccess(SuccessBean success) {
        this.success = success;
    }

    /**
     * Non-static inner class: Java code creating one by hand needs an outer instance, as in
     * model.new SuccessBean(). Nested classes below follow the same rule with their own enclosing
     * types.
     */
    public class SuccessBean {

        /**
         * Missing int keys leave their fields at 0 and missing String keys leave them null. For
         * example, parsing response_code 200 with a success object holding only yt_view_credits 40
         * gives getYt_view_credits() 40, getVip_credits() 0, getUsername() null and getExp() null.
         */
        private int id;
        private String device_id;
        private String firebase_token;
        private String unique_code;
        private String username;
        private String fb_post_share;
        private String link;
        /**
         * Each network balance is its own int key: vip_credits, tw_credits, ig_credits,
         * yt_credits, fb_credits and yt_view_credits are filled independently, and none is derived
         * from another.
         */
        private int share_points;
        private int vip_credits;
        private int tw_credits;
        private int ig_credits;
        private int yt_credits;
        private int fb_credits;
        private int yt_view_credits;
        /**
         * is_premium, is_pro, upgrade, menu_show and paypal_payment_show are plain ints. Their
         * values are whatever the server sends; nothing here limits them to 0 or 1.
         */
        private int is_premium;
        private int is_pro;
        /**
         * Kept as the text the server sends; no date parsing happens in this class.
         */
        private String pro_expire;
        private int upgrade;
        private int menu_show;
        private String other_services_link;
        private String faq_link;
        private String news_link;
        /**
         * Nested object with fb, tw and yt children. It is null if the key is absent, and each
         * child is null if its own key is absent.
         */
        private Exp exp;
        /**
         * Credit amounts per network and action, read from campaign_credits; separate from
         * activity_credits even though the shapes match.
         */
        private CampaignCreditsBean campaign_credits;
        /**
         * Capitalised so it matches a JSON key spelled Country exactly; a lower-case field name
         * would leave it unfilled.
         */
        private String Country;
        private String help_link;
        private ActivityCreditsBean activity_credits;
        private String paypal_payment_link;
        private int paypal_payment_show;
        /**
         * Holds two client ids, one under the key in and one under the key other.
         */
        private PaypalConfigBean paypal_config;
        private String upgrade_notice;
        /**
         * Filled from a JSON array of strings and null when the key is absent, so a caller reading
         * its size must handle null first.
         */
        private List<String> vip_offer;

        public PaypalConfigBean getPaypal_config() {
            return paypal_config;
        }

        public void setPaypal_config(PaypalConfigBean paypal_config) {
            this.paypal_config = paypal_config;
        }

        public int getTw_credits() {
            return tw_credits;
        }

        public void setTw_credits(int tw_credits) {
            this.tw_credits = tw_credits;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getUpgrade_notice() {
            return upgrade_notice;
        }

        public void setUpgrade_notice(String upgrade_notice) {
            this.upgrade_notice = upgrade_notice;
        }

        public int getPaypal_payment_show() {
            return paypal_payment_show;
        }

        public void setPaypal_payment_show(int paypal_payment_show) {
            this.paypal_payment_show = paypal_payment_show;
        }

        public String getPaypal_payment_link() {
            return paypal_payment_link;
        }

        public void setPaypal_payment_link(String paypal_payment_link) {
            this.paypal_payment_link = paypal_payment_link;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getFirebase_token() {
            return firebase_token;
        }

        public void setFirebase_token(String firebase_token) {
            this.firebase_token = firebase_token;
        }

        public String getUnique_code() {
            return unique_code;
        }

        public void setUnique_code(String unique_code) {
            this.unique_code = unique_code;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getFb_post_share() {
            return fb_post_share;
        }

        public void setFb_post_share(String fb_post_share) {
            this.fb_post_share = fb_post_share;
        }

        public int getShare_points() {
            return share_points;
        }

        public void setShare_points(int share_points) {
            this.share_points = share_points;
        }

        public int getVip_credits() {
            return vip_credits;
        }

        public void setVip_credits(int vip_credits) {
            this.vip_credits = vip_credits;
        }

        public int getIg_credits() {
            return ig_credits;
        }

        public void setIg_credits(int ig_credits) {
            this.ig_credits = ig_credits;
        }

        public int getYt_credits() {
            return yt_credits;
        }

        public void setYt_credits(int yt_credits) {
            this.yt_credits = yt_credits;
        }

        public int getFb_credits() {
            return fb_credits;
        }

        public void setFb_credits(int fb_credits) {
            this.fb_credits = fb_credits;
        }

        public int getYt_view_credits() {
            return yt_view_credits;
        }

        public void setYt_view_credits(int yt_view_credits) {
            this.yt_view_credits = yt_view_credits;
        }

        public int getIs_premium() {
            return is_premium;
        }

        public void setIs_premium(int is_premium) {
            this.is_premium = is_premium;
        }

        public int getIs_pro() {
            return is_pro;
        }

        public void setIs_pro(int is_pro) {
            this.is_pro = is_pro;
        }

        public String getPro_expire() {
            return pro_expire;
        }

        public void setPro_expire(String pro_expire) {
            this.pro_expire = pro_expire;
        }

        public int getUpgrade() {
            return upgrade;
        }

        public void setUpgrade(int upgrade) {
            this.upgrade = upgrade;
        }

        public int getMenu_show() {
            return menu_show;
        }

        public void setMenu_show(int menu_show) {
            this.menu_show = menu_show;
        }

        public String getOther_services_link() {
            return other_services_link;
        }

        public void setOther_services_link(String other_services_link) {
            this.other_services_link = other_services_link;
        }

        public String getFaq_link() {
            return faq_link;
        }

        public void setFaq_link(String faq_link) {
            this.faq_link = faq_link;
        }

        public String getNews_link() {
            return news_link;
        }

        public void setNews_link(String news_link) {
            this.news_link = news_link;
        }

        public Exp getExp() {
            return exp;
        }

        public void setExp(Exp exp) {
            this.exp = exp;
        }

        public CampaignCreditsBean getCampaign_credits() {
            return campaign_credits;
        }

        public void setCampaign_credits(CampaignCreditsBean campaign_credits) {
            this.campaign_credits = campaign_credits;
        }

        public String getCountry() {
            return Country;
        }

        public void setCountry(String Country) {
            this.Country = Country;
        }


        public ActivityCreditsBean getActivity_credits() {
            return activity_credits;
        }

        public void setActivity_credits(ActivityCreditsBean activity_credits) {
            this.activity_credits = activity_credits;
        }

        /**
         * Returns the stored list itself, so changes made through it also change this object.
         */
        public List<String> getVip_offer() {
            return vip_offer;
        }

        public void setVip_offer(List<String> vip_offer) {
            this.vip_offer = vip_offer;
        }

        /**
         * Groups a pattern string and a pre/post index pair for each action code: fblk, fbfl and
         * fbsh under fb; twfl under tw; ytlk and ytfl under yt.
         */
        public class Exp {

            private FB fb;
            private TW tw;
            private YT yt;

            public FB getFb() {
                return fb;
            }

            public void setFb(FB fb) {
                this.fb = fb;
            }

            public TW getTw() {
                return tw;
            }

            public void setTw(TW tw) {
                this.tw = tw;
            }

            public YT getYt() {
                return yt;
            }

            public void setYt(YT yt) {
                this.yt = yt;
            }

            /**
             * Three sibling objects with the same shape. Each declares its own MatchIndex type, so
             * the index types aren't interchangeable.
             */
            public class FB {

                private FBLK fblk;
                private FBFL fbfl;
                private FBSH fbsh;

                public FBLK getFblk() {
                    return fblk;
                }

                public void setFblk(FBLK fblk) {
                    this.fblk = fblk;
                }

                public FBFL getFbfl() {
                    return fbfl;
                }

                public void setFbfl(FBFL fbfl) {
                    this.fbfl = fbfl;
                }

                public FBSH getFbsh() {
                    return fbsh;
                }

                public void setFbsh(FBSH fbsh) {
                    this.fbsh = fbsh;
                }

                /**
                 * pattern and match_index are filled from the fblk object; match_index stays null
                 * when that object lacks the key.
                 */
                public class FBLK {

                    private String pattern;
                    private MatchIndex match_index;

                    public String getPattern() {
                        return pattern;
                    }

                    public void setPattern(String pattern) {
                        this.pattern = pattern;
                    }

                    public MatchIndex getMatch_index() {
                        return match_index;
                    }

                    public void setMatch_index(MatchIndex match_index) {
                        this.match_index = match_index;
                    }

                    /**
                     * Two ints defaulting to 0. For example, a match_index holding only pre 2
                     * yields getPre() 2 and getPost() 0. Because this class is nested per parent,
                     * an FBLK.MatchIndex can't be passed to FBFL's setter, though the fields
                     * match.
                     */
                    public class MatchIndex {

                        private int pre;
                        private int post;

                        public int getPre() {
                            return pre;
                        }

                        public void setPre(int pre) {
                            this.pre = pre;
                        }

                        public int getPost() {
                            return post;
                        }

                        public void setPost(int post) {
                            this.post = post;
                        }
                    }
                }

                /**
                 * Same fields as FBLK, read from the fbfl key, with its own MatchIndex type.
                 */
                public class FBFL {

                    private String pattern;
                    private MatchIndex match_index;

                    public String getPattern() {
                        return pattern;
                    }

                    public void setPattern(String pattern) {
                        this.pattern = pattern;
                    }

                    public MatchIndex getMatch_index() {
                        return match_index;
                    }

                    public void setMatch_index(MatchIndex match_index) {
                        this.match_index = match_index;
                    }

                    public class MatchIndex {

                        private int pre;
                        private int post;

                        public int getPre() {
                            return pre;
                        }

                        public void setPre(int pre) {
                            this.pre = pre;
                        }

                        public int getPost() {
                            return post;
                        }

                        public void setPost(int post) {
                            this.post = post;
                        }
                    }
                }

                /**
                 * Same fields as FBLK, read from the fbsh key, with its own MatchIndex type.
                 */
                public class FBSH {

                    private String pattern;
                    private MatchIndex match_index;

                    public String getPattern() {
                        return pattern;
                    }

                    public void setPattern(String pattern) {
                        this.pattern = pattern;
                    }

                    public MatchIndex getMatch_index() {
                        return match_index;
                    }

                    public void setMatch_index(MatchIndex match_index) {
                        this.match_index = match_index;
                    }

                    public class MatchIndex {

                        private int pre;
                        private int post;

                        public int getPre() {
                            return pre;
                        }

                        public void setPre(int pre) {
                            this.pre = pre;
                        }

                        public int getPost() {
                            return post;
                        }

                        public void setPost(int post) {
                            this.post = post;
                        }
                    }
                }
            }

            /**
             * Has only one child, twfl, which is the only pattern holder that also carries
             * list_index.
             */
            public class TW {

                private TWFL twfl;

                public TWFL getTwfl() {
                    return twfl;
                }

                public void setTwfl(TWFL twfl) {
                    this.twfl = twfl;
                }

                /**
                 * Besides pattern and match_index, adds list_index, a group of four string lists.
                 */
                public class TWFL {

                    private String pattern;
                    private ListIndex list_index;
                    private MatchIndex match_index;

                    public String getPattern() {
                        return pattern;
                    }

                    public void setPattern(String pattern) {
                        this.pattern = pattern;
                    }

                    public ListIndex getList_index() {
                        return list_index;
                    }

                    public void setList_index(ListIndex list_index) {
                        this.list_index = list_index;
                    }

                    public MatchIndex getMatch_index() {
                        return match_index;
                    }

                    public void setMatch_index(MatchIndex match_index) {
                        this.match_index = match_index;
                    }

                    /**
                     * Each key maps to a JSON array of strings, and followers_count is text too,
                     * so readers must parse numbers themselves. For example, title with two
                     * entries and followers_count with two entries give two lists of size 2, but
                     * nothing here requires the four lists to have equal lengths.
                     */
                    public class ListIndex {
                        private List<String> image;
                        private List<String> title;
                        private List<String> id;
                        private List<String> followers_count;

                        public List<String> getImage() {
                            return image;
                        }

                        public void setImage(List<String> image) {
                            this.image = image;
                        }

                        public List<String> getTitle() {
                            return title;
                        }

                        public void setTitle(List<String> title) {
                            this.title = title;
                        }

                        public List<String> getId() {
                            return id;
                        }

                        public void setId(List<String> id) {
                            this.id = id;
                        }

                        public List<String> getFollowers_count() {
                            return followers_count;
                        }

                        public void setFollowers_count(List<String> followers_count) {
                            this.followers_count = followers_count;
                        }

                        public class ImageBean {
                        }

                        public class TitleBean {
                        }

                        public class IdBean {
                        }

                        public class FollowersCountBean {
                        }
                    }

                    /**
                     * Same pre/post pair as the others, but typed to TWFL only.
                     */
                    public class MatchIndex {

                        private int pre;
                        private int post;

                        public int getPre() {
                            return pre;
                        }

                        public void setPre(int pre) {
                            this.pre = pre;
                        }

                        public int getPost() {
                            return post;
                        }

                        public void setPost(int post) {
                            this.post = post;
                        }
                    }
                }
            }

            /**
             * Accessors sit above the field declarations; member order in the class has no effect
             * on Gson's name-based mapping.
             */
            public class YT {

                public YTLK getYtlk() {
                    return ytlk;
                }

                public void setYtlk(YTLK ytlk) {
                    this.ytlk = ytlk;
                }

                private YTLK ytlk;


                private YTFL ytfl;

                public YTFL getYtfl() {
                    return ytfl;
                }

                public void setYtfl(YTFL ytfl) {
                    this.ytfl = ytfl;
                }


                /**
                 * Read from the ytlk key: a pattern plus its own pre/post index pair.
                 */
                public class YTLK {

                    private String pattern;
                    private MatchIndex match_index;

                    public String getPattern() {
                        return pattern;
                    }

                    public void setPattern(String pattern) {
                        this.pattern = pattern;
                    }

                    public MatchIndex getMatch_index() {
                        return match_index;
                    }

                    public void setMatch_index(MatchIndex match_index) {
                        this.match_index = match_index;
                    }

                    public class MatchIndex {

                        private int pre;
                        private int post;

                        public int getPre() {
                            return pre;
                        }

                        public void setPre(int pre) {
                            this.pre = pre;
                        }

                        public int getPost() {
                            return post;
                        }

                        public void setPost(int post) {
                            this.post = post;
                        }
                    }
                }

                /**
                 * Read from the ytfl key, with the same shape as YTLK but a separate MatchIndex
                 * type.
                 */
                public class YTFL {

                    private String pattern;
                    private MatchIndex match_index;

                    public String getPattern() {
                        return pattern;
                    }

                    public void setPattern(String pattern) {
                        this.pattern = pattern;
                    }

                    public MatchIndex getMatch_index() {
                        return match_index;
                    }

                    public void setMatch_index(MatchIndex match_index) {
                        this.match_index = match_index;
                    }

                    public class MatchIndex {

                        private int pre;
                        private int post;

                        public int getPre() {
                            return pre;
                        }

                        public void setPre(int pre) {
                            this.pre = pre;
                        }

                        public int getPost() {
                            return post;
                        }

                        public void setPost(int post) {
                            this.post = post;
                        }
                    }
                }
            }
        }

        /**
         * Credit amounts keyed by network, then action: tw.twfl, fb.fbfl and fb.fblk, and yt.ytlk,
         * yt.ytfl and yt.ytvw. All are ints that default to 0 when the key is absent.
         */
        public class CampaignCreditsBean {

            private TWBean tw;
            private FBBean fb;
            private YTBean yt;

            public TWBean getTw() {
                return tw;
            }

            public void setTw(TWBean tw) {
                this.tw = tw;
            }

            public FBBean getFb() {
                return fb;
            }

            public void setFb(FBBean fb) {
                this.fb = fb;
            }

            public YTBean getYt() {
                return yt;
            }

            public void setYt(YTBean yt) {
                this.yt = yt;
            }

            /**
             * Holds the single twfl amount for the tw network.
             */
            public class TWBean {

                private int twfl;

                public int getTwfl() {
                    return twfl;
                }

                public void setTwfl(int twfl) {
                    this.twfl = twfl;
                }
            }

            /**
             * Declares fbfl before fblk, unlike ActivityCreditsBean.FBBean; Gson matches by name,
             * so the order does not matter.
             */
            public class FBBean {

                private int fbfl;
                private int fblk;

                public int getFblk() {
                    return fblk;
                }

                public void setFblk(int fblk) {
                    this.fblk = fblk;
                }

                public int getFbfl() {
                    return fbfl;
                }

                public void setFbfl(int fbfl) {
                    this.fbfl = fbfl;
                }

            }

            /**
             * Holds ytlk, ytfl and ytvw. ytvw appears in both credit tables but has no pattern
             * holder under Exp.YT.
             */
            public class YTBean {

                public int getYtlk() {
                    return ytlk;
                }

                public void setYtlk(int ytlk) {
                    this.ytlk = ytlk;
                }

                private int ytlk;

                public int getYtfl() {
                    return ytfl;
                }

                public void setYtfl(int ytfl) {
                    this.ytfl = ytfl;
                }

                private int ytfl;

                public int getYtvw() {
                    return ytvw;
                }

                public void setYtvw(int ytvw) {
                    this.ytvw = ytvw;
                }

                private int ytvw;
            }
        }

        /**
         * Same shape as CampaignCreditsBean but filled from the activity_credits key. Its nested
         * types are separate, so values from one table can't be assigned into the other.
         */
        public class ActivityCreditsBean {

            private TWBean tw;
            private FBBean fb;
            private YTBean yt;

            public TWBean getTw() {
                return tw;
            }

            public void setTw(TWBean tw) {
                this.tw = tw;
            }

            public FBBean getFb() {
                return fb;
            }

            public void setFb(FBBean fb) {
                this.fb = fb;
            }

            public YTBean getYt() {
                return yt;
            }

            public void setYt(YTBean yt) {
                this.yt = yt;
            }

            public class TWBean {

                private int twfl;

                public int getTwfl() {
                    return twfl;
                }

                public void setTwfl(int twfl) {
                    this.twfl = twfl;
                }
            }

            /**
             * Two int amounts, fblk and fbfl, each defaulting to 0 when the fb object omits it.
             */
            public class FBBean {

                private int fblk;
                private int fbfl;

                public int getFblk() {
                    return fblk;
                }

                public void setFblk(int fblk) {
                    this.fblk = fblk;
                }

                public int getFbfl() {
                    return fbfl;
                }

                public void setFbfl(int fbfl) {
                    this.fbfl = fbfl;
                }
            }

            /**
             * Holds ytlk, ytfl and ytvw for activity_credits.yt, each defaulting to 0.
             */
            public class YTBean {

                public int getYtlk() {
                    return ytlk;
                }

                public void setYtlk(int ytlk) {
                    this.ytlk = ytlk;
                }

                private int ytlk;

                public int getYtfl() {
                    return ytfl;
                }

                public void setYtfl(int ytfl) {
                    this.ytfl = ytfl;
                }

                private int ytfl;

                public int getYtvw() {
                    return ytvw;
                }

                public void setYtvw(int ytvw) {
                    this.ytvw = ytvw;
                }

                private int ytvw;
            }
        }

        /**
         * Two children, in and other, each holding only a client_id string that stays null if
         * absent.
         */
        public class PaypalConfigBean {

            private INBean in;
            private OtherBean other;

            public INBean getIn() {
                return in;
            }

            public void setIn(INBean in) {
                this.in = in;
            }

            public OtherBean getOther() {
                return other;
            }

            public void setOther(OtherBean other) {
                this.other = other;
            }

            /**
             * Filled from the in object; same one-field shape as OtherBean, but a separate type.
             */
            public class INBean {

                private String client_id;

                public String getClient_id() {
                    return client_id;
                }

                public void setClient_id(String client_id) {
                    this.client_id = client_id;
                }
            }

            /**
             * Filled from the other object; its client_id is read independently of the one under
             * in.
             */
            public class OtherBean {

                private String client_id;

                public String getClient_id() {
                    return client_id;
                }

                public void setClient_id(String client_id) {
                    this.client_id = client_id;
                }
            }
        }
    }
}
