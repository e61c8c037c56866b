/*
 * Part of the shop server stand-in (see ShopServer): the endpoints of a member's messages (the
 * list, newest first and paged, and deleting), and the count of unread ones MY shows.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class Messages {


    private Messages() {
    }

    static void routes(ShopServer server) {
        server.route("rest/appuser/myMessageList.shtml", Messages::list);
        server.route("rest/appuser/delMessage.shtml", Messages::delete);
    }

    /** Whether the id is in a list written ",1,2," (or "1,2"). */
    static boolean listed(String list, String id) {
        return list != null && ("," + list + ",").contains("," + id + ",");
    }

    /** The member's messages that they have not deleted, newest first. */
    static List<ShopData.Message> of(ShopData shop, Member member) {
        return shop.messages.stream()
                .filter(m -> member.member_id.equals(m.to_member_id) && !listed(m.del_member_id, member.member_id))
                .sorted(Comparator.comparingInt((ShopData.Message m) -> m.message_id).reversed())
                .collect(Collectors.toList());
    }

    /** How many of the member's messages they have not read. */
    static int unread(ShopData shop, Member member) {
        return (int) of(shop, member).stream().filter(m -> !listed(m.read_member_id, member.member_id)).count();
    }

    /** MESSAGE_LIST: page intPage (from 1) of the member's messages; past the end, an empty page. */
    static JsonObject list(Call call) {
        return call.page(of(call.shop, call.member()));
    }

    /** MESSAGE_DEL: the messages of messageId ("3,7") leave the member's list; each must be there. */
    static JsonObject delete(Call call) {
        Member member = call.member();
        List<ShopData.Message> mine = of(call.shop, member);
        String[] ids = call.need("messageId", "请选择消息").split(",");
        List<ShopData.Message> chosen = mine.stream().filter(m -> {
            for (String id : ids) {
                if (id.trim().equals(String.valueOf(m.message_id))) {
                    return true;
                }
            }
            return false;
        }).collect(Collectors.toList());
        if (chosen.size() != ids.length) {
            throw new Call.Refused("消息不存在");
        }
        for (ShopData.Message message : chosen) {
            message.del_member_id = (message.del_member_id.isEmpty() ? "," : message.del_member_id)
                    + member.member_id + ",";
        }
        return ShopServer.ok();
    }
}
