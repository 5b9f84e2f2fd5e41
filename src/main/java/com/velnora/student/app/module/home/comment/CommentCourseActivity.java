/*
 * Activity on the shared app-compat base that listens for app bar offset changes, but its callback
 * ignores every offset.
 */
package com.velnora.student.app.module.home.comment;

import android.support.design.widget.AppBarLayout;

import com.seldeno.mayi.design.base.BaseAppCompatActivity;

public class CommentCourseActivity extends BaseAppCompatActivity implements AppBarLayout.OnOffsetChangedListener {



	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

	}

}
