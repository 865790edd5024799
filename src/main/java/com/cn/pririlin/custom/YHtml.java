/*
 * Converts HTML to styled text and hands the caller each image's src together with the output, at
 * the point just after that image has been placed.
 */
package com.cn.pririlin.custom;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import com.cn.pririlin.activity.ArticleActivity;

import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

import java.util.LinkedList;

/**
 * Html.fromHtml that, right after each image is placed, hands its src to the caller's
 * ArticleActivity.ImgTagHandler.
 */
public class YHtml {
	/** Put after every img so the tag handler is called once the image character is appended. */
	private static final String IMG_MARK = "yhtmlimg";

	public static Spanned fromHtml(String source, final Html.ImageGetter imageGetter, final ArticleActivity.ImgTagHandler tagHandler) {
		final LinkedList<String> srcs = new LinkedList<String>();
		// Appends an empty mark tag after every img tag, matched case-insensitively; the word
		// boundary keeps tags such as <image> out, e.g. <IMG src="a.png"> gains a following
		// <yhtmlimg></yhtmlimg>; source must not be null.
		return Html.fromHtml(source.replaceAll("(?i)(<img\\b[^>]*>)", "$1<" + IMG_MARK + "></" + IMG_MARK + ">"),
				new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String src) {
						// Queues srcs in parse order; because each mark directly follows its own
						// img, the poll at that mark returns that img's src.
						srcs.add(src);
						return imageGetter.getDrawable(src);
					}
				}, new Html.TagHandler() {
					@Override
					public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
						// Tags other than the mark reach the caller's handler unchanged; the
						// closing mark is dropped.
						if (!IMG_MARK.equalsIgnoreCase(tag)) {
							tagHandler.handleTag(opening, tag, output, xmlReader);
						} else if (opening) {
							AttributesImpl attributes = new AttributesImpl();
							attributes.addAttribute("", "src", "src", "CDATA", srcs.poll());
							tagHandler.handleTag(attributes, output);
						}
					}
				});
	}
}
