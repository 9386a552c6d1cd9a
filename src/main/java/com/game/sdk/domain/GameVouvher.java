/*
 * Holds a voucher query result: a count of usable vouchers and a list of Vouvher entries, each
 * with a name, flags, amounts, validity strings and a code. Every member only stores or returns a
 * field. usable_num is set apart from list, so nothing keeps it equal to the number of entries
 * whose is_usable is 1.
 */
package com.game.sdk.domain;

import java.util.List;

public class GameVouvher {
    private int usable_num;

    /**
     * Null until setList is called, so callers that iterate it must check for null.
     */
    private List<Vouvher> list;

    public int getUsable_num() {
        return usable_num;
    }

    public void setUsable_num(int usable_num) {
        this.usable_num = usable_num;
    }

    public List<Vouvher> getList() {
        return list;
    }

    public void setList(List<Vouvher> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so creating one requires an enclosing GameVouvher instance.
     */
    public class Vouvher {
        private String name;

        private int is_first;// 1：首充专享 0：非首充专享

        private int is_usable;// 1：可用 0：不可用

        private int ttb_use;// 倍率

        private int money;

        /**
         * money and limit_pay are plain ints with no unit or relation enforced here; no check
         * compares a payment against limit_pay.
         */
        private int limit_pay;
        /**
         * Start and end times are kept as unparsed strings, so any date comparison must parse them
         * first.
         */
        private String start_time;
        private String end_time;
        private String instruc;
        private String code;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIs_first() {
            return is_first;
        }

        public void setIs_first(int is_first) {
            this.is_first = is_first;
        }

        public int getIs_usable() {
            return is_usable;
        }

        public void setIs_usable(int is_usable) {
            this.is_usable = is_usable;
        }

        public int getTtb_use() {
            return ttb_use;
        }

        public void setTtb_use(int ttb_use) {
            this.ttb_use = ttb_use;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getLimit_pay() {
            return limit_pay;
        }

        public void setLimit_pay(int limit_pay) {
            this.limit_pay = limit_pay;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getInstruc() {
            return instruc;
        }

        public void setInstruc(String instruc) {
            this.instruc = instruc;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
