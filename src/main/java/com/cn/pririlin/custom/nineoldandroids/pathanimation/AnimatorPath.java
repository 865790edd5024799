/*
 * Collects path points in call order; moveTo and lineTo both append to one list.
 */
package com.cn.pririlin.custom.nineoldandroids.pathanimation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 动画路径：记录moveTo和lineTo的点，供ObjectAnimator和PathEvaluator使用
 */
public class AnimatorPath {
	private final ArrayList<PathPoint> mPoints = new ArrayList<PathPoint>();

	public void moveTo(float x, float y) {
		mPoints.add(PathPoint.moveTo(x, y));
	}

	public void lineTo(float x, float y) {
		mPoints.add(PathPoint.lineTo(x, y));
	}

	/**
	 * Returns the live list, not a copy, so later moveTo or lineTo calls change what the caller
	 * holds.
	 */
	public Collection<PathPoint> getPoints() {
		return mPoints;
	}
}
