/*
 * Part of the shop server stand-in (see ShopServer): everything the server holds. The first part
 * is seeded from shop-data.json beside this file; the rest starts empty and grows as requests come.
 */
package shopserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class ShopData {

    /** An SMS code sent: to which phone, for which type (1 register, 3 password reset, 5 new phone, 6 pay password or phone binding, 9 current phone). */
    public static final class SmsCode {
        public final String phone;
        public final int type;
        public final String code;
        /** Set once an action that needed it has been done. */
        public boolean used;

        SmsCode(String phone, int type, String code) {
            this.phone = phone;
            this.type = type;
            this.code = code;
        }
    }

    public static final class Feedback {
        /** Null when sent by a guest. */
        public final String member_id;
        public final String member_name;
        public final String content;
        /** Unix seconds. */
        public final long time;

        Feedback(String member_id, String member_name, String content, long time) {
            this.member_id = member_id;
            this.member_name = member_name;
            this.content = content;
            this.time = time;
        }
    }

    /** A delivery address of a member, with the fields the app reads as MyAddressBean2.DataBean. */
    public static final class Address {
        public String address_id;
        public String member_id;
        public String true_name;
        public String mob_phone;
        public String tel_phone;
        public String id_card;
        public int area_id;
        public int city_id;
        public String area_info;
        public String address;
        /** "1" for the member's default address, else "0". */
        public String is_default;
    }

    /** A message to a member, with the fields the app reads as MessageBean. */
    public static final class Message {
        public int message_id;
        public int message_parent_id;
        public int from_member_id;
        public String from_member_name = "系统消息";
        public String to_member_id;
        public String to_member_name = "";
        public String message_title = "";
        /** HTML. */
        public String message_body;
        /** Unix seconds, as text. */
        public String message_time;
        public String message_update_time;
        public boolean message_ismore;
        public boolean message_open;
        public boolean message_state;
        public boolean message_type;
        /** The ids of the members who have read it, or deleted it, each between commas: ",1,". */
        public String read_member_id = "";
        public String del_member_id = "";
    }

    // ---- seeded from the data file ----
    List<Member> members = new ArrayList<>();
    List<Address> addresses = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    /** About-us articles by title (ABOUTUS asks for "关于我们"). */
    Map<String, String> articles = new HashMap<>();
    /** Documents by code (AGREEMENT asks for "agreement"). */
    Map<String, String> docs = new HashMap<>();

    // ---- made by requests ----
    List<String> imageCodes = new ArrayList<>();
    List<SmsCode> smsCodes = new ArrayList<>();
    List<Feedback> feedback = new ArrayList<>();
    /** Uploaded images by path, e.g. "data/upload/shop/avatar/avatar_1_1.jpg". */
    Map<String, byte[]> uploads = new LinkedHashMap<>();

    static ShopData load() {
        try (InputStream in = ShopData.class.getResourceAsStream("shop-data.json")) {
            if (in == null) {
                throw new IllegalStateException("shopserver/shop-data.json is not on the class path");
            }
            return ShopServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), ShopData.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Member memberById(String memberId) {
        return find(member -> member.member_id.equals(memberId));
    }

    Member memberByName(String memberName) {
        return find(member -> memberName.equals(member.member_name));
    }

    Member memberByMobile(String mobile) {
        return find(member -> mobile.equals(member.member_mobile));
    }

    /** The first member that matches, or null. */
    Member find(Predicate<Member> match) {
        return members.stream().filter(match).findFirst().orElse(null);
    }

    /** A new member with the next free id, added to the list. */
    Member newMember() {
        int id = 0;
        for (Member member : members) {
            id = Math.max(id, Integer.parseInt(member.member_id));
        }
        Member member = new Member();
        member.member_id = String.valueOf(id + 1);
        member.member_avatar = "";
        member.member_paypwd = "";
        member.member_sex = "3";
        member.cardno = "0";
        members.add(member);
        return member;
    }

    /** The last code sent to the phone (of that type, or of any type when type is null), or null. */
    SmsCode lastSmsCode(String phone, Integer type) {
        for (int i = smsCodes.size() - 1; i >= 0; i--) {
            SmsCode sms = smsCodes.get(i);
            if (sms.phone.equals(phone) && (type == null || sms.type == type)) {
                return sms;
            }
        }
        return null;
    }
}
