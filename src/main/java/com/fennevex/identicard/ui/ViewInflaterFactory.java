/*
 * Inflation hook that lets AppCompat's delegate create each view. Views with a nonzero colorFilter
 * attribute get a touch effect in that color, and the factory builds simple layouts itself when
 * the delegate returned none. Every inflated EditText gets EmojiFilter in front of its existing
 * input filters.
 */
package com.fennevex.identicard.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennevex.identicard.R;
import com.zenvatro.util.ViewUtils;

import java.util.regex.Pattern;

/**
 * 1. 根据 colorFilter 属性设置控件颜色
 * 2. 避免输入表情
 */

class ViewInflaterFactory implements LayoutInflaterFactory {

	AppCompatActivity activity;
	LayoutInflater inflater;

	public ViewInflaterFactory(AppCompatActivity activity) {
		super();
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		View view = activity.getDelegate().createView(parent, name, context, attrs);
		int iconColor = getColorFilterAttr(context, attrs);
		// 0 doubles as "attribute absent", so a colorFilter value of 0 is ignored.
		if(iconColor != 0) {
			if(view == null) {
				view = createCustomView(parent, name, context, attrs);
			}
			ViewUtils.setTouchEffect(view, iconColor);
		}
		//emoj过滤器
		if(view instanceof EditText) {
			EditText editText = (EditText) view;
			InputFilter[] olds = editText.getFilters();
			InputFilter[] news = new InputFilter[olds.length + 1];
			// Placing it first makes it see each input before the EditText's existing filters.
			news[0] = new EmojiFilter();
			System.arraycopy(olds, 0, news, 1, olds.length);
			editText.setFilters(news);
		}
		return view;
	}
	
	private int getColorFilterAttr(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{R.attr.colorFilter});
		int result = ta.getInt(0, 0);
		ta.recycle();
		return result;
	}
	
	/**
	 * Handles only the three named layouts and fully qualified class names, created with the
	 * inflater captured at construction; other names, or any construction failure, give null.
	 */
	private View createCustomView(View parent, String name, Context context, AttributeSet attrs) {
		try {
			if ("FrameLayout".equals(name)) {
				return new FrameLayout(context, attrs);
			} else if ("LinearLayout".equals(name)) {
				return new LinearLayout(context, attrs);
			} else if ("RelativeLayout".equals(name)) {
				return new RelativeLayout(context, attrs);
			} else if (name.indexOf('.') != -1){
				return inflater.createView(name, null, attrs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	//emoj过滤器
	class EmojiFilter implements InputFilter{

		Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        //source:输入的内容
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			//从source中启动正则寻找符合 Pattern emoji 的字符串
			if (emoji.matcher(source).find())
				return "";
			return null;
		}
	}

}
