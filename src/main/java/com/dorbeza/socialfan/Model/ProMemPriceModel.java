/*
 * A read-only holder for the price list. success holds one entry per package, and nothing in the
 * class assigns the fields.
 */
package com.dorbeza.socialfan.Model;

import java.util.List;

/**
 * Answer of getProMembershipPrice: the pro membership packages on sale.
 */
public class ProMemPriceModel {

    private String response_code;
    private List<SuccessBean> success;

    public String getResponse_code() {
        return response_code;
    }

    public List<SuccessBean> getSuccess() {
        return success;
    }

    /**
     * One package: days, price as a string, and a transaction_id under the same name as the intent
     * extra that CartActivity posts after payment.
     */
    public static class SuccessBean {
        private String days;
        private String price;
        private String transaction_id;

        public String getDays() {
            return days;
        }

        public String getPrice() {
            return price;
        }

        public String getTransaction_id() {
            return transaction_id;
        }
    }
}
