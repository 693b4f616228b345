/*
 * Mutable order record the game fills through setters; SDKpay then hands it unchanged to the pay
 * dialog. Every field, including price, count and exchange rate, is held as a String, so nothing
 * here parses, converts or checks a number, and each field stays null until it is set.
 */
package com.el.sdk.bean;

/**
 * 支付订单信息
 */
public class SDKpayBean {
    private String cp_order_id;
    /**
     * Price and count are text, so a value such as "6.00" or "1" travels exactly as the game wrote
     * it.
     */
    private String product_price;
    private String product_count;
    private String product_name;
    private String product_desc;
    /**
     * exchange_rate and currency_name pass through as given; no conversion happens in this class.
     */
    private String exchange_rate;
    private String product_id;
    private String currency_name;
    /**
     * ext is carried as an opaque string, and nothing in this class reads its contents.
     */
    private String ext;

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_count() {
        return product_count;
    }

    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
