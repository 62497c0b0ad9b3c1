package com.eltator.gamesdk.net.model;

/**
 * Reply of getRegPayMon: the amount to report for a purchase.
 */
public class GetRegPayDayBean extends BaseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Kept as the string the server sends; data itself is null when absent.
         */
        private String money;

        public String getMoney() {
            return money;
        }
    }
}
