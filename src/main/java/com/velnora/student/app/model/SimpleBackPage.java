/*
 * Enumerates the pages that are opened by fragment class. Each constant carries an integer value,
 * a drawable resource id kept as its title, and the fragment class to show. getPageByValue maps an
 * integer back to its constant, so a plain int can identify a page.
 */
package com.velnora.student.app.model;

import com.velnora.student.app.R;
import com.velnora.student.app.module.course.recite.WaitReciteFragment;
import com.velnora.student.app.module.home.topics.CourseFeedbackFragment;
import com.velnora.student.app.module.personal.ChangeGradeFragment;
import com.velnora.student.app.module.personal.ChangeUserNameFragment;
import com.velnora.student.app.module.personal.UserMessageDetailFragment;
import com.velnora.student.app.ui.change.password.ChangePasswordFragment;
import com.velnora.student.app.ui.change.phone.ChangePhoneFragment;
import com.velnora.student.app.ui.change.phone.ChangePhoneFragment02;
import com.velnora.student.app.ui.pay.LocalVideoFragment;
import com.velnora.student.app.ui.pay.PaymentCompleteFragment;
import com.velnora.student.app.ui.register.RegisterFragment01;
import com.velnora.student.app.ui.register.RegisterFragment02;
import com.velnora.student.app.ui.register.RegisterFragment03;

public enum SimpleBackPage {
	/**
	 * Values run from 0 to 12 with no gaps or repeats, so each lookup by value has exactly one
	 * match. Every entry uses the same launcher drawable as its title.
	 */
	Register_01(0, R.drawable.ic_launcher, RegisterFragment01.class),
	Register_02(1, R.drawable.ic_launcher, RegisterFragment02.class),
	Register_03(2, R.drawable.ic_launcher, RegisterFragment03.class),
	
	Change_UserName(3, R.drawable.ic_launcher, ChangeUserNameFragment.class),
	Change_Grade(4, R.drawable.ic_launcher, ChangeGradeFragment.class),
	Change_Password(5, R.drawable.ic_launcher, ChangePasswordFragment.class),
	Change_Phone(6, R.drawable.ic_launcher, ChangePhoneFragment.class),
	Change_Phone2(7, R.drawable.ic_launcher, ChangePhoneFragment02.class),
	
	PaymentSuccess(8, R.drawable.ic_launcher, PaymentCompleteFragment.class),
	CourseFeedback(9, R.drawable.ic_launcher, CourseFeedbackFragment.class),
	
	WaitReciteDetail(10, R.drawable.ic_launcher, WaitReciteFragment.class),
	

	LocalVideoList(11, R.drawable.ic_launcher, LocalVideoFragment.class),
	
	MessageDetail(12, R.drawable.ic_launcher, UserMessageDetailFragment.class);
	
	
	
	
	/**
	 * These fields can be changed through setters, and each enum constant is a single shared
	 * instance. A setter call therefore changes that page for every caller.
	 */
	private int value;
	private int title;
	private Class<?> clz;
	
	private SimpleBackPage(int value, int title, Class<?> clz) {
		this.value = value;
		this.title = title;
		this.clz = clz;
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public Class<?> getClz() {
		return clz;
	}

	public void setClz(Class<?> clz) {
		this.clz = clz;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
	
	/**
	 * Scans values() in declaration order and returns the first page whose value equals val; for
	 * example, 7 returns Change_Phone2. A value not held, such as 13 or -1, returns null, so
	 * callers must check the result. If setValue gives two pages the same value, the one declared
	 * earlier wins.
	 */
	public static SimpleBackPage getPageByValue(int val) {
		for (SimpleBackPage page : SimpleBackPage.values()) {
			if (page.getValue() == val) {
				return page;
			}
		}
		return null;
	}
}
