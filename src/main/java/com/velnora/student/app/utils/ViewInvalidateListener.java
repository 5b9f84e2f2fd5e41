package com.velnora.student.app.utils;

/** Tells the owner of a list that its rows must be redrawn. */
public interface ViewInvalidateListener {
	void invaidate();
}
