/*
 * Part of the shop server stand-in (see ShopServer): one signed request as an endpoint sees it,
 * the fields of its data JSON, its uploaded files, and the server's state.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Call {

    /** Thrown by an endpoint to refuse a request: the reply becomes {"ret":0,"msg":message}. */
    static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** A file part of a multipart request. */
    static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    final ShopData shop;
    final JsonObject data;
    /** The app version the request was sent from (the form's v). */
    String appVersion;
    private final Map<String, Upload> files;

    Call(ShopData shop, JsonObject data, Map<String, Upload> files) {
        this.shop = shop;
        this.data = data;
        this.files = files;
    }

    /** The field as text (a number or boolean as written), or null when absent or null. */
    String str(String key) {
        JsonElement value = data.get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** The field as text, trimmed; refused with message when absent or blank. */
    String need(String key, String message) {
        String value = str(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refused(message);
        }
        return value.trim();
    }

    /** The field as an int (a number or a numeric string), or fallback. */
    int integer(String key, int fallback) {
        String value = str(key);
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The member named by memberId (or userId, user_id, as the callers name it); refused when none. */
    Member member() {
        String id = str("memberId");
        if (id == null) {
            id = str("userId");
        }
        if (id == null) {
            id = str("user_id");
        }
        if (id == null || id.trim().isEmpty() || id.trim().equals("0")) {
            throw new Refused("请先登录");
        }
        Member member = shop.memberById(id.trim());
        if (member == null) {
            throw new Refused("用户不存在");
        }
        return member;
    }

    /** The rows of a page (from 1; less counts as 1) of size rows; none past the end. */
    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min((Math.max(page, 1) - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    /** The reply to a paged list: {"results":[...]}, the ten rows of that page. */
    static JsonObject results(List<?> all, int page) {
        JsonObject data = new JsonObject();
        data.add("results", ShopServer.GSON.toJsonTree(slice(all, page, 10)));
        return ShopServer.ok(data);
    }

    /** The reply to a paged list: the ten rows that intPage (from 1) asks for. */
    JsonObject page(List<?> all) {
        return results(all, integer("intPage", 1));
    }

    /** Now, in Unix seconds. */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Every uploaded file of that part name, in the order sent. */
    List<Upload> files(String part) {
        List<Upload> sent = new ArrayList<>();
        files.forEach((name, file) -> {
            if (name.equals(part) || name.startsWith(part + "#")) {
                sent.add(file);
            }
        });
        return sent;
    }

    /** The uploaded file of that part name, or null. */
    Upload file(String part) {
        return files.get(part);
    }
}
