/*
 * A path point: its coordinates plus how it is reached, built only through the two factories.
 */
package com.cn.pririlin.custom.nineoldandroids.pathanimation;

/**
 * 路径上的一个点，以及到达它的方式（移动或直线）
 */
public class PathPoint {
	public static final int MOVE = 0;
	public static final int LINE = 1;

	public float mX, mY;
	/**
	 * MOVE or LINE; PathEvaluator jumps straight to MOVE points and interpolates toward LINE
	 * points.
	 */
	public int mOperation;

	private PathPoint(int operation, float x, float y) {
		mOperation = operation;
		mX = x;
		mY = y;
	}

	public static PathPoint moveTo(float x, float y) {
		return new PathPoint(MOVE, x, y);
	}

	public static PathPoint lineTo(float x, float y) {
		return new PathPoint(LINE, x, y);
	}
}
