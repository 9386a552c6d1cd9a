/*
 * Holds one payment quote: the amount in yuan, in fen and in the ttb currency, the discount with
 * its tips and rate, voucher counts, and a list of payment channels as PayConfig entries. Apart
 * from getRatio, each member just stores or returns a field. getRatio turns the discount rate text
 * into a float multiplier and falls back to 1.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import java.util.ArrayList;

public class GamePayResult {
    private String data;

    private int discount_id;

    /**
     * Holds the payment channel entries and stays null until setList is called, since nothing
     * initializes it.
     */
    private ArrayList<PayConfig> list;

    private float ttb;

    private float amount;// （实际支付）人民币金额（元)

    private String discount_tips;

    /**
     * No setter derives amount, amount_fen or amount_ttb from one another, so whoever fills this
     * object must keep the three consistent.
     */
    private String amount_fen;// （实际支付）人民币金额（分）

    private float amount_ttb;// （实际支付）兔币金额

    private String discount_amount;// （优惠）人民币金额

    /**
     * Starts as the empty string, so getRatio yields 1 until a parseable rate is set.
     */
    private String discount_rate = "";

    private int is_voucher;
    public int getUsable_num() {
        return usable_num;
    }
    public void setUsable_num(int usable_num) {
        this.usable_num = usable_num;
    }
    /**
     * Declared below its accessors; like the other ints it is 0 until set.
     */
    private int usable_num;

    public ArrayList<PayConfig> getList() {
        return list;
    }
    public void setList(ArrayList<PayConfig> list) {
        this.list = list;
    }
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getIsright() {
        return isright;
    }

    public void setIsright(String isright) {
        this.isright = isright;
    }

    public String getIsset() {
        return isset;
    }

    public void setIsset(String isset) {
        this.isset = isset;
    }

    public String getTtb_record() {
        return ttb_record;
    }

    public void setTtb_record(String ttb_record) {
        this.ttb_record = ttb_record;
    }

    private String isright;

    private String isset;

    private String ttb_record;

    public String getTtb_pwd() {
        return ttb_pwd;
    }

    public void setTtb_pwd(String ttb_pwd) {
        this.ttb_pwd = ttb_pwd;
    }

    private String ttb_pwd;

    public float getTtb() {
        return ttb;
    }

    public void setTtb(float ttb) {
        this.ttb = ttb;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getDiscount_id() {
        return discount_id;
    }

    public void setDiscount_id(int discount_id) {
        this.discount_id = discount_id;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getDiscount_tips() {
        return discount_tips;
    }

    public void setDiscount_tips(String discount_tips) {
        this.discount_tips = discount_tips;
    }

    public String getAmount_fen() {
        return amount_fen;
    }

    public void setAmount_fen(String amount_fen) {
        this.amount_fen = amount_fen;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public float getAmount_ttb() {
        return amount_ttb;
    }

    public void setAmount_ttb(float amount_ttb) {
        this.amount_ttb = amount_ttb;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    /**
     * Parses discount_rate as a float and returns 1 when parsing fails: "0.8" gives 0.8, while "",
     * null or "abc" each give 1.
     */
    public float getRatio() {
        // A null rate is replaced with the empty string, so after this call getDiscount_rate
        // returns "" instead of null; the parse below fails either way.
        if (TextUtils.isEmpty(discount_rate)) {
            discount_rate = "";
        }
        float ratio = 1;
        try {
            // Any parse exception is swallowed, which leaves ratio at its default of 1.
            ratio = Float.parseFloat(discount_rate);
        } catch (Exception e) {
        }
        return ratio;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }


    public int getIs_voucher() {
        return is_voucher;
    }

    public void setIs_voucher(int is_voucher) {
        this.is_voucher = is_voucher;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing GamePayResult; it only stores
     * one channel's name, icon, flag, callback URL, key and parent key.
     */
    public class PayConfig {
        private String name;


        public String getParent_key() {
            return parent_key;
        }




        public void setParent_key(String parent_key) {
            this.parent_key = parent_key;
        }

        private String icon;
        private String clent_flag;
        private String callbackurl;
        /**
         * key and parent_key are plain strings; nothing here links an entry to its parent, so
         * callers do any grouping.
         */
        private String key;
        private String  parent_key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getClent_flag() {
            return clent_flag;
        }

        public void setClent_flag(String clent_flag) {
            this.clent_flag = clent_flag;
        }

        public String getCallbackurl() {
            return callbackurl;
        }

        public void setCallbackurl(String callbackurl) {
            this.callbackurl = callbackurl;
        }
    }
}
