/*
 * Groups a shopper's summary figures with a list of coin balance records, all held as Strings.
 * Both nested types are inner classes, not static ones, so each instance belongs to an enclosing
 * ShopperInfo and is created as outer.new shopperinfo(). Java serialization of a nested instance
 * also writes that enclosing ShopperInfo, and this works only because the outer class is
 * Serializable as well.
 */
package com.cyrarix.awfar.model;

import java.io.Serializable;
import java.util.List;

public class ShopperInfo implements Serializable {







    /**
     * The field shares its name with its type shopperinfo; Java resolves each by context, so the
     * declaration is legal.
     */
    private shopperinfo shopperinfo;

    public shopperinfo getShopperinfo() {
        return shopperinfo;
    }

    public void setShopperinfo(shopperinfo shopperinfo) {
        this.shopperinfo = shopperinfo;
    }

    public List<coin_balance> getCoin_balances() {
        return coin_balances;
    }

    public void setCoin_balances(List<coin_balance> coin_balances) {
        this.coin_balances = coin_balances;
    }

 /**
  * coin_balances is null until set, so callers that iterate it need a list from setCoin_balances
  * first.
  */
 private List<coin_balance> coin_balances;
 /**
  * Numbers such as order_count, global_rate and wallet are kept as Strings, unlike the int and
  * float fields of the same names on Shopper.
  */
 public class shopperinfo  implements Serializable{
     private String order_count;
     private String performance;
     private String global_rate;
     private String wallet;

     public String getWallet() {
         return wallet;
     }

     public void setWallet(String wallet) {
         this.wallet = wallet;
     }

     public String getGlobal_rate() {
         return global_rate;
     }

     public void setGlobal_rate(String global_rate) {
         this.global_rate = global_rate;
     }

     public String getOrder_count() {
         return order_count;
     }

     public void setOrder_count(String order_count) {
         this.order_count = order_count;
     }

     public String getPerformance() {
         return performance;
     }

     public void setPerformance(String performance) {
         this.performance = performance;
     }
 }
    /**
     * One balance record: dates, value, rate and counts are plain Strings, so no date or number
     * parsing happens here and any text, including null, is stored as given.
     */
    public class coin_balance  implements Serializable{
        private String end_date;
        private String shopper_id;
        private String coin_balance_value;
        private String start_date;
        private String order_count;

        public String getOrder_count() {
            return order_count;
        }

        public void setOrder_count(String order_count) {
            this.order_count = order_count;
        }

        public String getPerformance() {
            return performance;
        }

        public void setPerformance(String performance) {
            this.performance = performance;
        }

        private String performance;
        private String rate;
        private String coin_balance_id;

        public String getCoin_balance_id() {
            return coin_balance_id;
        }

        public void setCoin_balance_id(String coin_balance_id) {
            this.coin_balance_id = coin_balance_id;
        }

        public String getShopper_id() {
            return shopper_id;
        }

        public void setShopper_id(String shopper_id) {
            this.shopper_id = shopper_id;
        }

        public String getCoin_balance_value() {
            return coin_balance_value;
        }

        public void setCoin_balance_value(String coin_balance_value) {
            this.coin_balance_value = coin_balance_value;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

    }

}
