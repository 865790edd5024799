/*
 * Gives the animated position between two consecutive path points.
 */
package com.cn.pririlin.custom.nineoldandroids.pathanimation;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * 在路径的两个点之间取值：直线段按比例插值，移动直接跳到终点
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {
	@Override
	public PathPoint evaluate(float t, PathPoint startValue, PathPoint endValue) {
		if (endValue.mOperation == PathPoint.MOVE)
			return endValue;
		// Linear interpolation: t = 0.5 from (0,0) to a LINE point (10,20) gives (5,10); the
		// result is built with moveTo.
		return PathPoint.moveTo(startValue.mX + t * (endValue.mX - startValue.mX),
				startValue.mY + t * (endValue.mY - startValue.mY));
	}
}
