package com.sytanix.gj.utils;

import com.sytanix.gj.bean.AddressBean;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the province / city / county lists out of the address file (assets/address.txt, read
 * with Tool.getTxtString). Its shape:
 * {"province":[{"area_id":"1","area_name":"北京","city":[{"area_id":"35","area_name":"北京市",
 * "county":[{"area_id":"36","area_name":"东城区"}, …]}, …]}, …]}
 * Cities are found by their province's name and counties by province and city name. A name that
 * is not there, or text that does not parse, gives an empty list.
 */
public class AddressTool {

	public static List<AddressBean> parseProvinceJSONObject(String json) {
		try {
			return toBeans(new JSONObject(json).optJSONArray("province"));
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<AddressBean>();
		}
	}

	public static List<AddressBean> parseCityJSONObject(String json, String provinceName) {
		try {
			JSONObject province = find(new JSONObject(json).optJSONArray("province"), provinceName);
			return toBeans(province == null ? null : province.optJSONArray("city"));
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<AddressBean>();
		}
	}

	public static List<AddressBean> parseCountyJSONObject(String json, String provinceName, String cityName) {
		try {
			JSONObject province = find(new JSONObject(json).optJSONArray("province"), provinceName);
			JSONObject city = province == null ? null : find(province.optJSONArray("city"), cityName);
			return toBeans(city == null ? null : city.optJSONArray("county"));
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<AddressBean>();
		}
	}

	/**
	 * The entry of the array whose area_name is name, or null.
	 */
	private static JSONObject find(JSONArray array, String name) {
		if (array == null || name == null) {
			return null;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null && name.equals(item.optString("area_name"))) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Each entry's area_id and area_name as an AddressBean, in file order.
	 */
	private static List<AddressBean> toBeans(JSONArray array) {
		List<AddressBean> list = new ArrayList<AddressBean>();
		if (array == null) {
			return list;
		}
		Gson gson = AACom.getGson();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			// Gson keeps area_id and area_name and passes over the nested lists.
			list.add(gson.fromJson(item.toString(), AddressBean.class));
		}
		return list;
	}
}
