/*
 * Holds one nested block of data as plain mutable objects: a list of GoodsBean entries, a single
 * Image2Bean and a list of ImagesBean entries, each reached only through its getter and setter.
 * ImagesBean and Image2Bean have the same seven top-level fields but different nested item_data
 * types. ImagesBean's item_data carries six rectangle slots, a square slot and a title, each slot
 * a data/image/type triple, while Image2Bean's carries a single data/image/title/type set. No
 * method computes or checks anything, so every value is exactly what was last set.
 */
package com.sytanix.gj.bean;

import java.util.ArrayList;

public class HomeBottomTwoBean {

	/**
	 * Null until setGoods is called; the setter keeps the caller's list itself rather than a copy,
	 * so later changes to that list show through getGoods.
	 */
	private ArrayList<GoodsBean> goods;
	/**
	 * A single entry, unlike images, which holds many entries of the similar ImagesBean type.
	 */
	private Image2Bean image2;
	/**
	 * Shares references the same way as goods: setImages keeps the passed list, and the field
	 * stays null when never set.
	 */
	private ArrayList<ImagesBean> images;
	
	public ArrayList<GoodsBean> getGoods() {
		return goods;
	}
	public void setGoods(ArrayList<GoodsBean> goods) {
		this.goods = goods;
	}
	public ArrayList<ImagesBean> getImages() {
		return images;
	}
	public void setImages(ArrayList<ImagesBean> images) {
		this.images = images;
	}
	
	public Image2Bean getImage2() {
		return image2;
	}
	public void setImage2(Image2Bean image2) {
		this.image2 = image2;
	}

	/**
	 * Entry type for the images list. Its fields match Image2Bean one for one, but the two classes
	 * are unrelated, so a value of one cannot be assigned to the other. Int fields read 0 when
	 * never set, which looks the same as an explicit 0.
	 */
	public static class ImagesBean {

		/**
		 * Typed as the nested ImagesBean.ItemDataBean, not Image2Bean.ItemDataBean; both classes
		 * share the simple name ItemDataBean, and inside each outer class that name resolves to
		 * its own nested class.
		 */
		private ItemDataBean item_data;
		private int item_id;
		private int item_sort;
		private String item_type;
		private int item_usable;
		private String special_desc;
		private int special_id;

		/**
		 * Accessor names keep the underscore, so JavaBeans introspection derives the property name
		 * item_data from getItem_data and setItem_data.
		 */
		public ItemDataBean getItem_data() {
			return item_data;
		}

		public void setItem_data(ItemDataBean item_data) {
			this.item_data = item_data;
		}

		public int getItem_id() {
			return item_id;
		}

		public void setItem_id(int item_id) {
			this.item_id = item_id;
		}

		public int getItem_sort() {
			return item_sort;
		}

		public void setItem_sort(int item_sort) {
			this.item_sort = item_sort;
		}

		public String getItem_type() {
			return item_type;
		}

		public void setItem_type(String item_type) {
			this.item_type = item_type;
		}

		public int getItem_usable() {
			return item_usable;
		}

		public void setItem_usable(int item_usable) {
			this.item_usable = item_usable;
		}

		public String getSpecial_desc() {
			return special_desc;
		}

		public void setSpecial_desc(String special_desc) {
			this.special_desc = special_desc;
		}

		public int getSpecial_id() {
			return special_id;
		}

		public void setSpecial_id(int special_id) {
			this.special_id = special_id;
		}

		/**
		 * Six rectangle slots and one square slot, each made of data, image and type strings, plus
		 * a title. All start null and none depends on another, so filling rectangle3 does not
		 * require rectangle1 or rectangle2.
		 */
		public static class ItemDataBean {

			private String rectangle1_data;
			private String rectangle1_image;
			private String rectangle1_type;
			private String rectangle2_data;
			private String rectangle2_image;
			private String rectangle2_type;
			private String rectangle3_data;
			private String rectangle3_image;
			private String rectangle3_type;
			private String rectangle4_data;
			private String rectangle4_image;
			private String rectangle4_type;
			private String rectangle5_data;
			private String rectangle5_image;
			private String rectangle5_type;
			
			private String rectangle6_data;
			private String rectangle6_image;
			private String rectangle6_type;
			
			private String square_data;
			private String square_image;
			private String square_type;
			private String title;

			/**
			 * The rectangle6 accessors come before rectangle1 in source order; the order has no
			 * effect on behaviour or on the property names that introspection derives.
			 */
			public String getRectangle6_data() {
				return rectangle6_data;
			}

			public void setRectangle6_data(String rectangle6_data) {
				this.rectangle6_data = rectangle6_data;
			}

			public String getRectangle6_image() {
				return rectangle6_image;
			}

			public void setRectangle6_image(String rectangle6_image) {
				this.rectangle6_image = rectangle6_image;
			}

			public String getRectangle6_type() {
				return rectangle6_type;
			}

			public void setRectangle6_type(String rectangle6_type) {
				this.rectangle6_type = rectangle6_type;
			}

			public String getRectangle1_data() {
				return rectangle1_data;
			}

			public void setRectangle1_data(String rectangle1_data) {
				this.rectangle1_data = rectangle1_data;
			}

			public String getRectangle1_image() {
				return rectangle1_image;
			}

			public void setRectangle1_image(String rectangle1_image) {
				this.rectangle1_image = rectangle1_image;
			}

			public String getRectangle1_type() {
				return rectangle1_type;
			}

			public void setRectangle1_type(String rectangle1_type) {
				this.rectangle1_type = rectangle1_type;
			}

			public String getRectangle2_data() {
				return rectangle2_data;
			}

			public void setRectangle2_data(String rectangle2_data) {
				this.rectangle2_data = rectangle2_data;
			}

			public String getRectangle2_image() {
				return rectangle2_image;
			}

			public void setRectangle2_image(String rectangle2_image) {
				this.rectangle2_image = rectangle2_image;
			}

			public String getRectangle2_type() {
				return rectangle2_type;
			}

			public void setRectangle2_type(String rectangle2_type) {
				this.rectangle2_type = rectangle2_type;
			}

			public String getRectangle3_data() {
				return rectangle3_data;
			}

			public void setRectangle3_data(String rectangle3_data) {
				this.rectangle3_data = rectangle3_data;
			}

			public String getRectangle3_image() {
				return rectangle3_image;
			}

			public void setRectangle3_image(String rectangle3_image) {
				this.rectangle3_image = rectangle3_image;
			}

			public String getRectangle3_type() {
				return rectangle3_type;
			}

			public void setRectangle3_type(String rectangle3_type) {
				this.rectangle3_type = rectangle3_type;
			}

			public String getRectangle4_data() {
				return rectangle4_data;
			}

			public void setRectangle4_data(String rectangle4_data) {
				this.rectangle4_data = rectangle4_data;
			}

			public String getRectangle4_image() {
				return rectangle4_image;
			}

			public void setRectangle4_image(String rectangle4_image) {
				this.rectangle4_image = rectangle4_image;
			}

			public String getRectangle4_type() {
				return rectangle4_type;
			}

			public void setRectangle4_type(String rectangle4_type) {
				this.rectangle4_type = rectangle4_type;
			}

			public String getRectangle5_data() {
				return rectangle5_data;
			}

			public void setRectangle5_data(String rectangle5_data) {
				this.rectangle5_data = rectangle5_data;
			}

			public String getRectangle5_image() {
				return rectangle5_image;
			}

			public void setRectangle5_image(String rectangle5_image) {
				this.rectangle5_image = rectangle5_image;
			}

			public String getRectangle5_type() {
				return rectangle5_type;
			}

			public void setRectangle5_type(String rectangle5_type) {
				this.rectangle5_type = rectangle5_type;
			}

			public String getSquare_data() {
				return square_data;
			}

			public void setSquare_data(String square_data) {
				this.square_data = square_data;
			}

			public String getSquare_image() {
				return square_image;
			}

			public void setSquare_image(String square_image) {
				this.square_image = square_image;
			}

			public String getSquare_type() {
				return square_type;
			}

			public void setSquare_type(String square_type) {
				this.square_type = square_type;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}
		}
	}

	/**
	 * Single-entry counterpart of ImagesBean, held by the image2 field, with the same seven
	 * top-level fields but a flatter item_data.
	 */
	public static class Image2Bean {

		/**
		 * Resolves to Image2Bean.ItemDataBean, declared below, which has one data/image/title/type
		 * set instead of the rectangle and square slots.
		 */
		private ItemDataBean item_data;
		private int item_id;
		private int item_sort;
		private String item_type;
		private int item_usable;
		private String special_desc;
		private int special_id;

		public ItemDataBean getItem_data() {
			return item_data;
		}

		public void setItem_data(ItemDataBean item_data) {
			this.item_data = item_data;
		}

		public int getItem_id() {
			return item_id;
		}

		public void setItem_id(int item_id) {
			this.item_id = item_id;
		}

		public int getItem_sort() {
			return item_sort;
		}

		public void setItem_sort(int item_sort) {
			this.item_sort = item_sort;
		}

		public String getItem_type() {
			return item_type;
		}

		public void setItem_type(String item_type) {
			this.item_type = item_type;
		}

		public int getItem_usable() {
			return item_usable;
		}

		public void setItem_usable(int item_usable) {
			this.item_usable = item_usable;
		}

		public String getSpecial_desc() {
			return special_desc;
		}

		public void setSpecial_desc(String special_desc) {
			this.special_desc = special_desc;
		}

		public int getSpecial_id() {
			return special_id;
		}

		public void setSpecial_id(int special_id) {
			this.special_id = special_id;
		}

		/**
		 * Four independent string fields, all null until set. This class has the same simple name
		 * as ImagesBean.ItemDataBean, so code outside this file must qualify it through its outer
		 * class to pick the right one.
		 */
		public static class ItemDataBean {

			private String data;
			private String image;
			private String title;
			private String type;

			public String getData() {
				return data;
			}

			public void setData(String data) {
				this.data = data;
			}

			public String getImage() {
				return image;
			}

			public void setImage(String image) {
				this.image = image;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}
		}
	}
}
