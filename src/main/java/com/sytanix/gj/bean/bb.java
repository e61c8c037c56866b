/*
 * Holds one nested DataBean inside an envelope of an int ret and a String msg, with plain getters
 * and setters and no logic. The static nested DataBean carries two double amounts, a shared flag,
 * start_time, end and open_time values, three int ids and counts, and four member_weixin_ strings.
 * Unlike the shop and voucher beans it does not implement Serializable, so ObjectOutputStream
 * rejects it with NotSerializableException. Its DataBean is a separate type from
 * ShopListBean.DataBean even though the simple name is the same.
 */
package com.sytanix.gj.bean;

public class bb {

    private int ret;
    /**
     * Null until setData is called; getData then returns that same object.
     */
    private DataBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        /**
         * amount and red_packet_amount are independent doubles; nothing here computes one from the
         * other.
         */
        private double amount;
        private double red_packet_amount;
        /**
         * Defaults to false. The boolean getter is isIs_shared, so the JavaBeans property name is
         * "is_shared".
         */
        private boolean is_shared;
        /**
         * start_time is a String, end a double and open_time an Object; nothing here converts
         * between them.
         */
        private String start_time;
        /**
         * red_packetid, member_nums and member_id are ints that read 0 when never set.
         */
        private int red_packetid;
        private int member_nums;
        private double end;
        private int member_id;
        private String member_weixin_nickname;
        private String member_weixin_headimg;
        private String member_weixin_unionid;
        private String member_weixin_openid;
        /**
         * Typed Object, so the value keeps whatever runtime type was assigned; callers must check
         * it, and check for null, before casting.
         */
        private Object open_time;

        public Object getOpen_time() {
            return open_time;
        }

        public void setOpen_time(Object open_time) {
            this.open_time = open_time;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getMember_weixin_nickname() {
            return member_weixin_nickname;
        }

        public void setMember_weixin_nickname(String member_weixin_nickname) {
            this.member_weixin_nickname = member_weixin_nickname;
        }

        public String getMember_weixin_headimg() {
            return member_weixin_headimg;
        }

        public void setMember_weixin_headimg(String member_weixin_headimg) {
            this.member_weixin_headimg = member_weixin_headimg;
        }

        public double getRed_packet_amount() {
            return red_packet_amount;
        }

        public void setRed_packet_amount(double red_packet_amount) {
            this.red_packet_amount = red_packet_amount;
        }

        public String getMember_weixin_unionid() {
            return member_weixin_unionid;
        }

        public void setMember_weixin_unionid(String member_weixin_unionid) {
            this.member_weixin_unionid = member_weixin_unionid;
        }

        public String getMember_weixin_openid() {
            return member_weixin_openid;
        }

        public void setMember_weixin_openid(String member_weixin_openid) {
            this.member_weixin_openid = member_weixin_openid;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public int getRed_packetid() {
            return red_packetid;
        }

        public void setRed_packetid(int red_packetid) {
            this.red_packetid = red_packetid;
        }

        public boolean isIs_shared() {
            return is_shared;
        }

        public void setIs_shared(boolean is_shared) {
            this.is_shared = is_shared;
        }

        public int getMember_nums() {
            return member_nums;
        }

        public void setMember_nums(int member_nums) {
            this.member_nums = member_nums;
        }

        public double getEnd() {
            return end;
        }

        public void setEnd(double end) {
            this.end = end;
        }

        public int getMember_id() {
            return member_id;
        }

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }
    }
}
