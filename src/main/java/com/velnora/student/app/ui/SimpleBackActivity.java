package com.velnora.student.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.velnora.student.app.model.SimpleBackPage;

/**
 * Hosts one SimpleBackPage fragment (started by UIHelper.showSimpleBack). The page brings its own
 * header, so this activity has no title bar. Results of Fragment.startActivityForResult reach the
 * fragment through FragmentActivity.onActivityResult.
 */
public class SimpleBackActivity extends FragmentActivity {

	/** int: SimpleBackPage.getValue() */
	public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
	/** Bundle: the fragment's arguments, absent for the 2-argument showSimpleBack */
	public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return; // the fragment manager restores the page
		}
		SimpleBackPage page = SimpleBackPage.getPageByValue(getIntent().getIntExtra(BUNDLE_KEY_PAGE, -1));
		if (page == null) {
			finish();
			return;
		}
		try {
			Fragment fragment = (Fragment) page.getClz().newInstance();
			Bundle args = getIntent().getBundleExtra(BUNDLE_KEY_ARGS);
			if (args != null) {
				fragment.setArguments(args);
			}
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
}
