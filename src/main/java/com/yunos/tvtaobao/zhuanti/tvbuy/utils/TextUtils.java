/*
 * Applies one span over a range of text: an absolute font size, a foreground colour or a
 * strikethrough. The TextView variants wrap the string in a new SpannableString and set it on the
 * view, which replaces the view's text and any earlier spans. The SpannableString variants add a
 * span to an existing object, so several spans can be stacked before display, and they never read
 * their text parameter.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

public class TextUtils {
    
    
    /**
     * 在text中对[start,end)部分的字体大小
     * */
    public static void addPriceFontSpan(TextView textView, String text, int start, int end, int SpanAbsoluteSize, int SpanFlags){
    	// start and end must fall within text with start <= end, or setSpan throws. The size is in
    	// pixels, because AbsoluteSizeSpan is built without its dip flag.
    	SpannableString price = new SpannableString(text);
		AbsoluteSizeSpan priceSizeSpan = new AbsoluteSizeSpan(SpanAbsoluteSize);
		price.setSpan(priceSizeSpan, start, end, SpanFlags);
		textView.setText(price);
    }
    
    /**
     * 在text中对[start,end)部分的字体颜色
     * */
    public static void addTextColorSpan(TextView textView, String text, int start, int end, int SpanColor, int SpanFlags){
    	// The colour is a packed ARGB int, so a value with a zero alpha byte produces invisible
    	// text.
    	SpannableString price = new SpannableString(text);
		ForegroundColorSpan priceColorSpan = new ForegroundColorSpan(SpanColor);
		price.setSpan(priceColorSpan, start, end, SpanFlags);
		textView.setText(price);
    }
    
    /**
     * 在text中对[start,end)部分的字体大小
     * */
    public static void addPriceFontSpan(SpannableString price, String text, int start, int end, int SpanAbsoluteSize, int SpanFlags){
		// Changes the passed object in place. Calling this and addTextColorSpan on the same price
		// gives one range both a size and a colour.
		AbsoluteSizeSpan priceSizeSpan = new AbsoluteSizeSpan(SpanAbsoluteSize);
		price.setSpan(priceSizeSpan, start, end, SpanFlags);
    }
    
    /**
     * 在text中对[start,end)部分的字体颜色
     * */
    public static void addTextColorSpan(SpannableString price, String text, int start, int end, int SpanColor, int SpanFlags){
		ForegroundColorSpan priceColorSpan = new ForegroundColorSpan(SpanColor);
		price.setSpan(priceColorSpan, start, end, SpanFlags);
    }
    
    public static void addStrikeSpan(TextView textView, String text){
    	String strikethrough = text;
		SpannableString spannableString = new SpannableString(strikethrough);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		// Strikes through the whole text; an empty string yields a zero-length span.
		spannableString.setSpan(strikethroughSpan, 0, strikethrough.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
    }
    
    public static void addStrikeSpanFromStart(TextView textView, int start ,String text){
    	String strikethrough = text;
		SpannableString spannableString = new SpannableString(strikethrough);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		// The strike runs from start to the end of text: start 2 on "ab1234" strikes "1234". A
		// start beyond the length makes setSpan throw.
		spannableString.setSpan(strikethroughSpan, start, strikethrough.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
    }
    
    /**
     * Same span as addStrikeSpanFromStart, but the result is returned so the caller can add more
     * spans or show it later.
     */
    public static SpannableString getStrikeSpanFromStart(int start, String text){
    	String strikethrough = text;
		SpannableString spannableString = new SpannableString(strikethrough);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		spannableString.setSpan(strikethroughSpan, start, strikethrough.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
    }

}
