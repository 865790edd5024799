/*
 * Volley image callback that loads a bitmap into an ImageView with a fade-in animation and falls
 * back to a drawable resource when there is no bitmap or the request fails. It holds the view only
 * weakly, so a collected view turns every callback into a no-op.
 */
package com.cn.pririlin.volley.toolbox;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cn.pririlin.R;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.WeakReference;

public class AnimImageListener implements ImageLoader.ImageListener {
	WeakReference<ImageView>mImageView;
	WeakReference<Context>  weakReference;
	Animation animation;
	/**
	 * The two context-based constructors set this; the Animation constructor leaves it at the int
	 * default of 0.
	 */
	int defaultImage;
	
	public AnimImageListener(ImageView imageView,Context context,int defaultImage){
		init(imageView, context);
		this.defaultImage=defaultImage;
	}
	public AnimImageListener(ImageView imageView,Context context){
		init(imageView, context);
		defaultImage=R.drawable.ic_launcher;
		
	}
	private void init(ImageView imageView,Context context) {
		mImageView=new WeakReference<ImageView>(imageView);
		weakReference=new WeakReference<Context>(context);
		// Resolves the context immediately, so it is still alive when the fade_in animation loads;
		// the weak reference is not read again afterwards.
		animation=AnimationUtils.loadAnimation(weakReference.get(), R.anim.fade_in);
	}
	/**
	 * Skips init, so weakReference stays null and the caller supplies the animation.
	 */
	public AnimImageListener(ImageView imageView,Animation anim){
		mImageView = new WeakReference<ImageView>(imageView);
		animation = anim;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		if(mImageView.get()!=null){
			mImageView.get().setImageResource(defaultImage);
		}
	}
	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

		if(mImageView.get()!=null){
			ImageView img = mImageView.get();
			// Volley can call this first with a null bitmap while the request is pending, so the
			// default image acts as a placeholder until a later call brings the bitmap.
			if(response.getBitmap()!= null){
				// Starts the animation, then sets the bitmap, so the image fades in as it appears.
				img.startAnimation(animation);
				img.setImageBitmap(response.getBitmap());			
			}else{
				img.setImageResource(defaultImage);
			}
		}
	}
}
