/*
 * Lets the user pick one of ten piano grades from a grid, records it on the registration UserInfo
 * and hands that object on to Register_03. initView reads the UserInfo from the arguments and
 * fills the grade list. It then binds the list to a PianoGradeAdapter whose selected position
 * starts at 0. Grid taps move the selection, and the next button turns the selected position back
 * into its label.
 */
package com.velnora.student.app.ui.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.velnora.student.app.R;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.ui.register.adapter.PianoGradeAdapter;
import com.velnora.student.app.utils.ToastUtils;
import com.velnora.student.app.utils.UIHelper;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.ui.widget.HeaderLayout;

import java.util.ArrayList;
import java.util.List;

public class RegisterFragment02 extends BaseFragmentV4 implements OnClickListener {

	private GridView gridViewGrade;
	private HeaderLayout headerLayout;
	private PianoGradeAdapter mAdapter;
	private Button button_next;

	private List<String> mList = new ArrayList<String>();
	private UserInfo mUserInfo = null;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register_info_02, container,false);
	}

	private void initIntent(){
		// As on the first page, a missing UserInfo shows a toast and finishes the activity, but
		// initView still continues afterwards.
		mUserInfo = (UserInfo)getArguments().getSerializable("BUNDLE_KEY_ARGS");
		if (mUserInfo == null) {
			ToastUtils.showToast(getActivity(), "程序内部错误");
			getActivity().finish();
		}
	}

	@Override
	public void initView(View currentView) {

		// Both run before the adapter is built, so the adapter is created over the full ten-item
		// list.
		initIntent();
		initGradeData();

		headerLayout = (HeaderLayout)currentView.findViewById(R.id.header);
		button_next = (Button)currentView.findViewById(R.id.button_next);
		gridViewGrade = (GridView)currentView.findViewById(R.id.gridview_grade);
		mAdapter = new PianoGradeAdapter(getActivity(), mList);
		gridViewGrade.setAdapter(mAdapter);
		mAdapter.setSelect_position(0);

		gridViewGrade.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mAdapter != null) {
					mAdapter.setSelect_position(position);
					// Refreshes the grid so the highlight moves to the tapped cell.
					mAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	@Override
	public void initListener() {

		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

			@Override
			public void onClick() {
				getActivity().finish();
			}
		});

		button_next.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	/**
	 * Positions 0 to 9 hold the grades in ascending order, so an adapter position maps directly to
	 * one label.
	 */
	private void initGradeData(){
		mList.add("钢琴一级");
		mList.add("钢琴二级");
		mList.add("钢琴三级");
		mList.add("钢琴四级");
		mList.add("钢琴五级");
		mList.add("钢琴六级");
		mList.add("钢琴七级");
		mList.add("钢琴八级");
		mList.add("钢琴九级");
		mList.add("钢琴十级");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_next:
			if (mAdapter != null) {
				// Maps the selected position to its label; for example, position 2 stores the
				// third entry. With no tap, the default position 0 stores the first grade. The
				// grade is stored as text, not as an index.
				mUserInfo.setPianoGrade(mList.get(mAdapter.getSelect_position()));
				
				// Forwards the same object under the same key to the third step, then finishes
				// this one.
				Bundle bundle = new Bundle();
				bundle.putSerializable("BUNDLE_KEY_ARGS", mUserInfo);
				UIHelper.showSimpleBack(getActivity(), SimpleBackPage.Register_03, bundle);
				getActivity().finish();
			}
			break;

		default:
			break;
		}
	}

}
