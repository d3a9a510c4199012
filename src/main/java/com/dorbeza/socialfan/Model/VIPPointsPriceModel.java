/*
 * A read-only holder for the price list. success holds one entry per package, and nothing in the
 * class assigns the fields.
 */
package com.dorbeza.socialfan.Model;

import java.util.List;

/**
 * Answer of getCoinsPrice: the VIP point packages on sale.
 */
public class VIPPointsPriceModel {

    private String response_code;
    private List<SuccessBean> success;

    public String getResponse_code() {
        return response_code;
    }

    public List<SuccessBean> getSuccess() {
        return success;
    }

    /**
     * One package: credits, price as a string, and a transaction_id under the same name as the
     * intent extra that CartActivity posts after payment.
     */
    public static class SuccessBean {
        private String credits;
        private String price;
        private String transaction_id;

        public String getCredits() {
            return credits;
        }

        public String getPrice() {
            return price;
        }

        public String getTransaction_id() {
            return transaction_id;
        }
    }
}
