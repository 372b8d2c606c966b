/*
 * Mutable rectangle with public fields; the no-argument constructor leaves all four at zero.
 */
package com.zalsavel.common;

/**
 * 矩形
 */
public class Rectangle {
	public int x, y, width, height;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
