/*
 * Builds AMap marker icons as BitmapDescriptors from a marker name, a numeric type, a clicked flag
 * and an optional price. getMarkerIcon and getMarkerIconFor2 first look for a PNG named after the
 * lowercased name under the resx folder of external storage. If none exists, they pick a bundled
 * drawable by name and clicked state, and fall back to a default when nothing matches. When a
 * number must appear on the icon, the chosen drawable is decoded and passed to one of the two
 * createDrawable overloads. These copy it onto a new bitmap and paint the number centred, sized by
 * screen density and text length. checkIsBookable decides whether price text is raised.
 */
package com.velravan.goodparking.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.velravan.goodparking.R;
import com.velravan.goodparking.util.DensityUtil;

import java.io.File;

public class MarkerIconUtil {
	/**
	 * Supplies the resources for decoding drawables and the display metrics that size the drawn
	 * text.
	 */
	private Context context;

	public MarkerIconUtil(Context context) {
		this.context = context;
	}

	/**
	 * Returns the absolute external storage directory only when the state is exactly mounted, so
	 * read-only, removed or any other state gives null.
	 */
	public String storagePath() {
		String path = null;
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return path;
	}
	
	
	/**
	 * Resolves a marker icon for names without a size prefix. name must not be null, because it is
	 * lowercased before any branch. With type at most 1, an existing custom PNG wins; otherwise a
	 * drawable is picked by name. Lot names draw the price when isPrice is set and price is not
	 * negative. A type above 1 selects one of the ICON0x drawables with the type number drawn on
	 * it.
	 */
	public BitmapDescriptor getMarkerIcon(String name,int type, boolean isClick,double price,boolean isPrice) {
		DisplayMetrics dm = DensityUtil.getDisplayMetrics(context);
		
			// a custom icon in <storage>/resx overrides the bundled one
			String path = storagePath();
			// With storage unmounted, a null path joins as "null", so the override lookup
			// becomes the relative path "null/resx/<name>.png".
			path = path + "/resx";
			
			// Lowercasing means a name such as ic_parklot_red is looked for as ic_parklot_red.png,
			// and ICON01 would be icon01.png, though the file is only consulted when type is at
			// most 1.
			String filename = name.toLowerCase() + ".png";
			File file = new File(path + "/" + filename);
			// Types 1, 0 and negative types use the named icon set; larger types use the numbered
			// ICON0x badges in the else branch.
			if (type<=1) {
				// An existing custom file replaces the bundled drawable entirely, so neither the
				// clicked state nor the price shows on it.
				if (file.exists()) {
					return BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeFile(file.toString()));
				} else {
					if ("ic_park_red".equals(name)) {
						if (isClick) {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_red_click);
						} else {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_red);
						}
					} else if ("ic_park_green".equals(name)) {
						if (isClick) {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_green_click);
						} else {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_green);
						}
					} else if("ic_parklot_red".equals(name)){
						// A negative price or a cleared isPrice flag gives the plain lot drawable;
						// otherwise the price variant is decoded and the price drawn on it, so 5.0
						// appears as the text 5.0.
						if(price<0||!isPrice){
							if(isClick){
								return BitmapDescriptorFactory.fromResource(R.drawable.ic_parklot_red_click);
							}else{
								return BitmapDescriptorFactory.fromResource(R.drawable.ic_parklot_red);
							}
						}else{
							if(isClick){
								// The clicked price drawable goes with isClick true, which makes
								// createDrawable use the clicked font size and red text.
								return BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
										BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_parklot_red_price_click), price,
										isClick,name));
							}else{
								return BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
										BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_parklot_red_price), price,
										isClick,name));
							}
						}
					}else if("ic_parklot_green".equals(name)){
						if(price<0||!isPrice){
							if(isClick){
								return BitmapDescriptorFactory.fromResource(R.drawable.ic_parklot_green_click);
							}else{
								return BitmapDescriptorFactory.fromResource(R.drawable.ic_parklot_green);
							}
						}else{
							if(isClick){
								return BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
										BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_parklot_green_price_click), price,
										isClick,name));
							}else{
								return BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
										BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_parklot_green_price), price,
										isClick,name));
							}
						}
					}else if("ic_parklot_subs_red".equals(name)){
						// The subs names make checkIsBookable true, so their price text stays
						// vertically centred with no upward shift.
						if(price<0||!isPrice){
							if(isClick){
								return BitmapDescriptorFactory.fromResource(R.drawable.ic_parklot_subs_red_click);
							}else{
								return BitmapDescriptorFactory.fromResource(R.drawable.ic_parklot_subs_red);
							}
						}else{
							if(isClick){
								return BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
										BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_parklot_subs_red_price_click), price,
										isClick,name));
							}else{
								return BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
										BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_parklot_subs_red_price), price,
										isClick,name));
							}
						}
					}else if("ic_parklot_subs_green".equals(name)){
						if(price<0||!isPrice){
							if(isClick){
								return BitmapDescriptorFactory.fromResource(R.drawable.ic_parklot_subs_green_click);
							}else{
								return BitmapDescriptorFactory.fromResource(R.drawable.ic_parklot_subs_green);
							}
						}else{
							if(isClick){
								return BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
										BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_parklot_subs_green_price_click), price,
										isClick,name));
							}else{
								return BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
										BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_parklot_subs_green_price), price,
										isClick,name));
							}
						}
					}
				}
			} else {
				// The type itself becomes the badge text; for example type 7 draws 7, a single
				// character, which takes the largest font of its density bucket.
				if ("ICON01".equals(name)) {
					return BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
							BitmapFactory.decodeResource(context.getResources(),
									R.drawable.icon01), String.valueOf(type)));
				} else if ("ICON02".equals(name)) {
					return BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
							BitmapFactory.decodeResource(context.getResources(),
									R.drawable.icon02), String.valueOf(type)));
				} else if ("ICON03".equals(name)) {
					return BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
							BitmapFactory.decodeResource(context.getResources(),
									R.drawable.icon03), String.valueOf(type)));
				}
			}
		
		// Reached when no name branch returns, in either the named set or the ICON0x set, so an
		// unknown name still gets the red park icon.
		if (isClick) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.ic_park_red_click);
		} else {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.ic_park_red);
		}
	}
	
	/**
	 * Same lookup order as getMarkerIcon, but for names carrying an L_, M_, S_ or P_ prefix, with
	 * sub_ variants for lots. ICON0x badges still show the type as text. Unmatched names fall back
	 * to the P green point icon in both click states. name must not be null, for the same
	 * lowercasing reason.
	 */
	public BitmapDescriptor getMarkerIconFor2(String name,int type, boolean isClick,double price,boolean isPrice) {
		DisplayMetrics dm = DensityUtil.getDisplayMetrics(context);
		
			// a custom icon in <storage>/resx overrides the bundled one
			String path = storagePath();
			path = path + "/resx";
			
			// The prefix is lowercased too, so L_ic_park_point_red is looked for as
			// l_ic_park_point_red.png.
			String filename = name.toLowerCase() + ".png";
			File file = new File(path + "/" + filename);
			if (type<=1) {
				if (file.exists()) {
					return BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeFile(file.toString()));
				} else {
					if ("L_ic_park_point_red".equals(name)) {
						if (isClick) {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_point_red_l_click);
						} else {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_point_red_l);
						}
					}else if ("M_ic_park_point_red".equals(name)) {
						if (isClick) {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_point_red_m_click);
						} else {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_point_red_m);
						}
					}else if ("S_ic_park_point_red".equals(name)) {
						// Small point icons use one drawable for both states, so a click does not
						// change their look.
						if (isClick) {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_point_red_s);
						} else {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_point_red_s);
						}
					}else if ("L_ic_park_point_green".equals(name)) {
						if (isClick) {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_point_green_l_click);
						} else {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_point_green_l);
						}
					}else if ("M_ic_park_point_green".equals(name)) {
						if (isClick) {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_point_green_m_click);
						} else {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_point_green_m);
						}
					}else if ("S_ic_park_point_green".equals(name)) {
						if (isClick) {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_point_green_s);
						} else {
							return BitmapDescriptorFactory
									.fromResource(R.drawable.ic_park_point_green_s);
						}
					}else if("L_ic_park_lot_red".equals(name)||"L_sub_ic_park_lot_red".equals(name)){
						// These lot icons have no price drawable, so the price is not drawn on them.
						if(isClick){
							return BitmapDescriptorFactory.fromResource(R.drawable.ic_park_lot_red_l_click);
						}else{
							return BitmapDescriptorFactory.fromResource(R.drawable.ic_park_lot_red_l);
						}
					}else if("M_ic_park_lot_red".equals(name)||"M_sub_ic_park_lot_red".equals(name)){
						// Each sub_ name shares the drawables of the plain name of the same size.
						if(isClick){
							return BitmapDescriptorFactory.fromResource(R.drawable.ic_park_lot_red_m_click);
						}else{
							return BitmapDescriptorFactory.fromResource(R.drawable.ic_park_lot_red_m);
						}
					}else if("S_ic_park_lot_red".equals(name)||"S_sub_ic_park_lot_red".equals(name)){
						if(isClick){
							return BitmapDescriptorFactory.fromResource(R.drawable.ic_park_lot_red_s);
						}else{
							return BitmapDescriptorFactory.fromResource(R.drawable.ic_park_lot_red_s);
						}
					}else if("L_ic_park_lot_green".equals(name)||"L_sub_ic_park_lot_green".equals(name)){
						if(isClick){
							return BitmapDescriptorFactory.fromResource(R.drawable.ic_park_lot_green_l_click);
						}else{
							return BitmapDescriptorFactory.fromResource(R.drawable.ic_park_lot_green_l);
						}
					}else if("M_ic_park_lot_green".equals(name)||"M_sub_ic_park_lot_green".equals(name)){
						if(isClick){
							return BitmapDescriptorFactory.fromResource(R.drawable.ic_park_lot_green_m_click);
						}else{
							return BitmapDescriptorFactory.fromResource(R.drawable.ic_park_lot_green_m);
						}
					}else if("S_ic_park_lot_green".equals(name)||"S_sub_ic_park_lot_green".equals(name)){
						if(isClick){
							return BitmapDescriptorFactory.fromResource(R.drawable.ic_park_lot_green_s);
						}else{
							return BitmapDescriptorFactory.fromResource(R.drawable.ic_park_lot_green_s);
						}
					}else if("P_ic_park_point_red".equals(name)){
						// P-prefixed names return one drawable whatever isClick is.
						return BitmapDescriptorFactory.fromResource(R.drawable.ic_park_point_p_red);
					}else if("P_ic_park_point_green".equals(name)){
						return BitmapDescriptorFactory.fromResource(R.drawable.ic_park_point_p_green);
					}
				}
			} else {
				if ("ICON01".equals(name)) {
					return BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
							BitmapFactory.decodeResource(context.getResources(),
									R.drawable.icon01), String.valueOf(type)));
				} else if ("ICON02".equals(name)) {
					return BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
							BitmapFactory.decodeResource(context.getResources(),
									R.drawable.icon02), String.valueOf(type)));
				} else if ("ICON03".equals(name)) {
					return BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
							BitmapFactory.decodeResource(context.getResources(),
									R.drawable.icon03), String.valueOf(type)));
				}
			}
		
		// Both branches return the same drawable, so any unmatched name gets the P green icon.
		if (isClick) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.ic_park_point_p_green);
		} else {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.ic_park_point_p_green);
		}
	}

	/**
	 * The result is chosen only by isClick: both cases use the large green lot drawable, whatever
	 * the name.
	 */
	public BitmapDescriptor getMarkerIconForSub(String name, boolean isClick) {
		if (isClick) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.ic_park_lot_green_l_click);
		} else {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.ic_park_lot_green_l);
		}
	}

	/**
	 * Copies bit onto a new ARGB_8888 bitmap of the same size and draws text centred on it in bold
	 * white. Font size depends on the density bucket and the text length; below 240 dpi it stays
	 * 18 with no horizontal shift.
	 */
	private Bitmap createDrawable(DisplayMetrics dm, Bitmap bit, String text) {
		Bitmap bitmap = null;
		int bit_w = bit.getWidth();
		int bit_h = bit.getHeight();
		bitmap = Bitmap.createBitmap(bit_w, bit_h, Bitmap.Config.ARGB_8888); // 核心部分，创建新bitmap
		Canvas cvs = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, bit_w, bit_h);
		Rect dst = new Rect(0, 0, bit_w, bit_h);
		// Identical source and destination rectangles copy the pixels unscaled before the text is
		// painted over them.
		cvs.drawBitmap(bit, src, dst, paint);

		Paint textpaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		float font_size = 18;
		int skew_left = 0;
		// Buckets are checked from the highest density down, so a 560 dpi screen lands in the 480
		// bucket. Within a bucket, longer text gets a smaller font; at 320 dpi, five characters
		// get size 10 and two get 25.
		if (dm.densityDpi >= 640) {
			if (text.length() > 4) {
				font_size = 20;
			} else if (text.length() > 3) {
				font_size = 28;
			} else if (text.length() > 2) {
				font_size = 32;
			} else {
				font_size = 40;
			}
			skew_left = 0;
		} else if (dm.densityDpi >= 480) {
			if (text.length() > 4) {
				font_size = 18;
			} else if (text.length() > 3) {
				font_size = 22;
			} else if (text.length() > 2) {
				font_size = 28;
			} else {
				font_size = 35;
			}
			skew_left = 2;
		} else if (dm.densityDpi >= 400) {
			if (text.length() > 4) {
				font_size = 16;
			} else if (text.length() > 3) {
				font_size = 20;
			} else if (text.length() > 2) {
				font_size = 24;
			} else {
				font_size = 30;
			}
			skew_left = 0;
		} else if (dm.densityDpi >= 320) {
			if (text.length() > 4) {
				font_size = 10;
			} else if (text.length() > 3) {
				font_size = 16;
			} else if (text.length() > 2) {
				font_size = 18;
			} else {
				font_size = 25;
			}
			skew_left = 0;
		} else if (dm.densityDpi >= 240) {
			if (text.length() > 4) {
				font_size = 4;
			} else if (text.length() > 3) {
				font_size = 8;
			} else if (text.length() > 2) {
				font_size = 12;
			} else {
				font_size = 18;
			}
			skew_left = 1;
		}

		textpaint.setTextSize(font_size);
		textpaint.setTypeface(Typeface.DEFAULT_BOLD);
		textpaint.setColor(Color.WHITE);
		Rect r = new Rect();
		// The measured bounds of the actual text drive the centring, so size and typeface must be
		// set before this call.
		textpaint.getTextBounds(text, 0, text.length(), r);
		int text_w = r.width();
		int text_h = r.height();
		// The text is centred horizontally, and its baseline sits half the text height below the
		// middle. For example, a 60x80 bitmap and 20x10 text bounds give x of 20 minus skew_left
		// and y of 45.
		cvs.drawText(text, bit_w / 2 - text_w / 2 - skew_left,
				bit_h / 2 + text_h / 2, textpaint);

		cvs.save(Canvas.ALL_SAVE_FLAG); // 保存
		cvs.restore();

		return bitmap;
	}

	/**
	 * Price overload of createDrawable, with the same copying and centring as the text version.
	 * Font size also depends on isClick: at 240 dpi and above, clicked text is larger and is drawn
	 * red instead of white. The baseline is raised by skew_top unless checkIsBookable accepts
	 * markname. The length buckets here are four or more, three or more, and the rest.
	 */
	private Bitmap createDrawable(DisplayMetrics dm, Bitmap bit, double price,
			boolean isClick,String markname) {
		// Double-to-string always keeps a decimal part, so text has at least three characters and
		// the last length bucket below is not reached. For example, 5.0 gives "5.0" (length 3) and
		// 12.5 gives "12.5" (length 4).
		String text = price+"";
		// Upward shift of the price baseline in pixels; it stays 0 for bookable names in every
		// bucket.
		int skew_top = 0;
		Bitmap bitmap = null;
		int bit_w = bit.getWidth();
		int bit_h = bit.getHeight();
		bitmap = Bitmap.createBitmap(bit_w, bit_h, Bitmap.Config.ARGB_8888); // 核心部分，创建新bitmap
		Canvas cvs = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, bit_w, bit_h);
		Rect dst = new Rect(0, 0, bit_w, bit_h);
		cvs.drawBitmap(bit, src, dst, paint);

		Paint textpaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		float font_size = 18;
		int skew_left = 0;
		if (dm.densityDpi >= 640) {
			// Any length from four up shares this size, so a price such as 12345678.0, which Java
			// renders as 1.2345678E7, gets the same font as 12.5.
			if (text.length() >= 4) {
				if(isClick){
					font_size = 26;
				}else{
					font_size = 20;
				}
			} else if (text.length() >= 3) {
				if(isClick){
					font_size = 35;
				}else{
					font_size = 28;
				}
			} else {
				if(isClick){
					font_size = 30;
				}else{
					font_size = 25;
				}
			}
			skew_left = 0;
			if(checkIsBookable(markname)){
				skew_top = 0;
			}else{
				skew_top = 15;
			}
		} else if (dm.densityDpi >= 480) {
			if (text.length() >= 4) {
				if(isClick){
					font_size = 24;
				}else{
					font_size = 18;
				}
			} else if (text.length() >= 3) {
				if(isClick){
					font_size = 30;
				}else{
					font_size = 22;
				}
			} else {
				if(isClick){
					font_size = 28;
				}else{
					font_size = 25;
				}
			}
			skew_left = 2;
			if(checkIsBookable(markname)){
				skew_top = 0;
			}else{
				skew_top = 15;
			}
		} else if (dm.densityDpi >= 400) {
			if (text.length() >= 4) {
				if(isClick){
					font_size = 20;
				}else{
					font_size = 16;
				}
			} else if (text.length() >= 3) {
				if(isClick){
					font_size = 25;
				}else{
					font_size = 20;
				}
			} else {
				if(isClick){
					font_size = 25;
				}else{
					font_size = 20;
				}
			}
			skew_left = 0;
			if(checkIsBookable(markname)){
				skew_top = 0;
			}else{
				skew_top = 15;
			}
		} else if (dm.densityDpi >= 320) {
			if (text.length() >= 4) {
				if(isClick){
					font_size = 18;
				}else{
					font_size = 14;
				}
			} else if (text.length() >= 3) {
				if(isClick){
					font_size = 20;
				}else{
					font_size = 16;
				}
			} else {
				if(isClick){
					font_size = 22;
				}else{
					font_size = 18;
				}
			}
			skew_left = 0;
			if(checkIsBookable(markname)){
				skew_top = 0;
			}else{
				skew_top = 13;
			}
		} else if (dm.densityDpi >= 240) {
			if (text.length() >= 4) {
				if(isClick){
					font_size = 10;
				}else{
					font_size = 8;
				}
			} else if (text.length() >= 3) {
				if(isClick){
					font_size = 14;
				}else{
					font_size = 10;
				}
				
			} else {
				if(isClick){
					font_size = 18;
				}else{
					font_size = 12;
				}
			}
			skew_left = 1;
			if(checkIsBookable(markname)){
				skew_top = 0;
				}else{
					skew_top = 8;
				}
		} else {
			if(checkIsBookable(markname)){
				skew_top = 0;
			}else{
				skew_top = 13;
			}
		}

		textpaint.setTextSize(font_size);
		textpaint.setTypeface(Typeface.DEFAULT_BOLD);
		// Red on a clicked icon and white otherwise.
		if(isClick){
			textpaint.setColor(Color.RED);
		}else{
			textpaint.setColor(Color.WHITE);
		}
		Rect r = new Rect();
		textpaint.getTextBounds(text, 0, text.length(), r);
		int text_w = r.width();
		int text_h = r.height();
		// Same centring as the text overload, then the baseline moves up by skew_top; with bit_h
		// 80, text height 10 and skew_top 15, the baseline sits at 30.
		cvs.drawText(text, bit_w / 2 - text_w / 2 - skew_left,
				bit_h / 2 + text_h / 2 - skew_top, textpaint);

		cvs.save(Canvas.ALL_SAVE_FLAG); // 保存
		cvs.restore();

		return bitmap;
	} 
	/**
	 * True only for the two subs lot names, matched exactly. getMarkerIcon passes those names
	 * through unchanged, so subs lots keep their price text centred while other lots have it
	 * raised.
	 */
	public boolean checkIsBookable(String name){
		if("ic_parklot_subs_red".equals(name)||"ic_parklot_subs_green".equals(name)){
			return true;
		}
		return false;
	}
	
}
