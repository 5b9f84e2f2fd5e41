/*
 * Shows the signed-in user's profile (avatar, name, sex, learning start month, birthday, address,
 * grade) and lets the user edit each field, sending one server request per change. initIntent
 * builds the sex and date pickers, and also the city picker when AppContext already holds a
 * province/city table. onResume refills every label from AppContext's user. With no cached table,
 * the province list is fetched first and then one city list per province; once every list has
 * arrived the table is saved, the address label is resolved and the city picker is built. Each
 * successful edit updates mUserInfo and stores it back through AppContext.doLogin.
 */
package com.velnora.student.app.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.CityInfoModel;
import com.velnora.student.app.model.CityModel;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.velnora.student.app.ui.widget.pickerView.ConditionPickerView;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.velnora.student.app.utils.UIHelper;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.pickerView.DateDialog;
import com.seldeno.mayi.pickerView.listener.OnDismissListener;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.DateUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;
	@ViewInject(R.id.user_info_header)
	private RelativeLayout userInfoHeader;
	@ViewInject(R.id.user_info_name)
	private RelativeLayout userInfoName;
	@ViewInject(R.id.user_info_sex)
	private RelativeLayout userInfoSex;
	@ViewInject(R.id.user_info_start)
	private RelativeLayout userInfoTime;
	@ViewInject(R.id.user_info_address)
	private RelativeLayout userInfoAddress;
	@ViewInject(R.id.user_info_birthday)
	private RelativeLayout userInfoBirthday;
	@ViewInject(R.id.user_info_grade)
	private RelativeLayout userInfoGrade;
	@ViewInject(R.id.iv_avatar)
	private CircleImageView iv_avatar;
	@ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.tv_user_sex)
    private TextView tv_user_sex;
    @ViewInject(R.id.tv_learn_date)
    private TextView tv_learn_date;
    @ViewInject(R.id.tv_user_birthday)
    private TextView tv_user_birthday;
    @ViewInject(R.id.tv_user_address)
    private TextView tv_user_address;	
    @ViewInject(R.id.tv_user_grade)
    private TextView tv_user_grade;
	
	/**
	 * First taken from the "user_info" extra, then replaced by AppContext's user on every resume;
	 * the edit callbacks change this instance.
	 */
	private UserInfo mUserInfo = null;
	private Imageloader mImageloader = null;
    //选择性别dialog
	private ConditionPickerView<String> sexDialog = null;
	private ArrayList<String> sexList=new ArrayList<String>();
	/**
	 * Row in sexList, where row 0 is "女" and row 1 is "男", so row 1 pairs with sex 1 and row 0
	 * with sex 2.
	 */
	private int selete_sex_index=1;    //选择性别下标
    private int sex=1;            //记录用户选择的性别    1:男   2：女  默认为男
    //时间选择器
	private DateDialog dateDialog = null;   //学琴时间选择器
	private DateDialog birthDateDialog=null;//用户生日时间选择器
	//城市选择器
	private ConditionPickerView<CityModel> cityDialog = null;
	/**
	 * Both stay null until they are loaded from the server or taken from the cached CityInfoModel.
	 */
	private ArrayList<CityModel> provinceItems=null;
	/**
	 * Keyed by a province's position in provinceItems, not by its code: cityItems.get(i) holds the
	 * cities of provinceItems.get(i).
	 */
	private Map<Integer, ArrayList<CityModel>> cityItems=null;	
	/**
	 * Cleared when the back key starts dismissing a picker and set again by that picker's dismiss
	 * listener; while it is false, the back key skips both pickers.
	 */
	private boolean dismissFlag=true;
	@Override
	public void initIntent() {
		mImageloader = Imageloader.getInstance(this);
        //取出用户信息
        mUserInfo=(UserInfo)getIntent().getSerializableExtra("user_info");
        // Without a passed user the login error path runs and none of the pickers are built.
        if(mUserInfo==null){
          UIHelper.userLoginError(this);
        }else{
          //判断是否需要初始化城市信息    
          CityInfoModel mCityInfoModel=AppContext.getInstance().getCityInfo();
          // A cached table lets the city picker be built at once; otherwise it is built only after
          // initCityInfo has every city list.
          if(mCityInfoModel!=null){
       	     provinceItems=mCityInfoModel.getProvinceItems();
       	     cityItems=mCityInfoModel.getCityItems();
       	     initCityDialog();
          }	
		  initDialogData();
        }
	}

	@Override
	public void initListener() {
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			
			@Override
			public void onClick() {
				finish();
			}
		});
	}

	@Override
	public void initData() {
	
	}
    //onResume 里刷新数据
	@Override
	protected void onResume() {
		super.onResume();
		// The stored user is read again on every resume, so values saved while another page was
		// open show up on return.
		initUserInfo();
	}
    //初始化数据解析
	private void initUserInfo() {
		// Replaces the copy taken from the intent, so later edits work on the user held by
		// AppContext.
		mUserInfo=AppContext.getInstance().getUserInfo();
		if(mUserInfo==null){
			UIHelper.userLoginError(this);
			return;
		}
		tv_user_name.setText(mUserInfo.getUsername());
		// Sex code 1 shows "男"; any other value shows "女".
		tv_user_sex.setText(mUserInfo.getSex()==1?"男":"女");
		tv_user_grade.setText(mUserInfo.getPianoGrade());
		tv_learn_date.setText(String.format(getString(R.string.year_month_format),mUserInfo.getLearnYear(),mUserInfo.getLearnMonth()));
		// A birth year of zero or less counts as not filled in.
		if(mUserInfo.getBirthYear()<=0){
			tv_user_birthday.setText("未填写");
		}else{
		   tv_user_birthday.setText(String.format(getString(R.string.year_month_day_format),mUserInfo.getBirthYear(),mUserInfo.getBirthMonth(),mUserInfo.getBirthDay()));
		}
		// With the table missing, the address label is filled only when the load finishes
		// (initCityInfo calls showUserAddress); otherwise it is resolved now.
		if(provinceItems==null||cityItems==null){
	     initCityModelInfo();
		}else{
		   showUserAddress();
		}
		// The stored picture path is relative; getAbsoluteApiUrl turns it into the full address
		// used to load the avatar.
		if(StringUtils.notBlank(mUserInfo.getPic())){
			Logger.d("TAG", "用户头像地址："+ApiHttpClient.getAbsoluteApiUrl(mUserInfo.getPic()));
			mImageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(mUserInfo.getPic()),iv_avatar);
		}		
	}

	/**
	 * @Desc 根据网络请求返回的地址id解析城市地址
	 */
	private void showUserAddress() {
		// Finds the province whose code equals the user's provinceId, then searches that
		// province's city list for cityId. The label is set only when both match, e.g.
		// "ProvinceName-CityName"; with no match it keeps its old text.
		StringBuffer buffer=new StringBuffer();
		for(int i=0;i<provinceItems.size();i++){
		  if(mUserInfo.getProvinceId().equals(provinceItems.get(i).getCode())){	
			buffer.append(provinceItems.get(i).getName()+"-");
			// Uses the loop index i, because cityItems is keyed by province position.
			ArrayList<CityModel> models=cityItems.get(i);
			// Its cities have not arrived (still loading, or the request failed): the label stays.
			if(models==null){
				return;
			}
			for(int j=0;j<models.size();j++){
				if(mUserInfo.getCityId().equals(models.get(j).getCode())){
					buffer.append(models.get(j).getName());
					tv_user_address.setText(buffer.toString());
					return;
				}				
			}
		  }	
		}
	}
   //修改个人信息按钮点击事件
	@Override
	@OnClick({ R.id.user_info_sex, R.id.user_info_header,R.id.user_info_grade,
			R.id.user_info_start, R.id.user_info_birthday,
			R.id.user_info_address, R.id.user_info_name })
	public void onClick(View v) {
		switch (v.getId()) {			
		case R.id.user_info_header:   /** 查看用户头像 **/
			// Passes the relative picture path, not the absolute address used for the avatar.
			Intent intent=new Intent(context,UserAvatarPreviewActivity.class);
			intent.putExtra("avatar_url", mUserInfo.getPic());
			startActivity(intent);
			break;
		case R.id.user_info_sex:      //修改用户性别
			showChooseSexDialog();
			break;
		case R.id.user_info_start:	  //用户学琴时间
			// Parses the shown label back into a Date so the picker opens on the current value, so
			// the label's format must be one String2Date can parse.
			String study_date=tv_learn_date.getText().toString().trim();
			if(StringUtils.notBlank(study_date)){
				dateDialog.setTime(DateUtils.String2Date(study_date));
			}
			if (dateDialog != null && !dateDialog.isShowing()) {
				dateDialog.show();
			}			
			break;
		case R.id.user_info_address:	//用户地址资料
			// cityDialog exists only after all city lists have arrived, so a tap while loading
			// or after a failed list starts the load (again) and shows nothing.
			if(cityDialog==null){
				// Clearing cityItems makes initCityModelInfo fetch the whole table again, even if
				// provinceItems is already set.
				cityItems=null;
				initCityModelInfo();
			}
			if (cityDialog != null && !cityDialog.isShowing()) {
				cityDialog.show();
			}
			break;
		case R.id.user_info_name:
		case R.id.user_info_grade:	
			if(mUserInfo!=null){
			  Bundle bundle=new Bundle();
			  bundle.putSerializable("BUNDLE_KEY_ARGS", mUserInfo);
			  // Name and grade are both edited on a SimpleBackPage chosen by the tapped row, with
			  // the user passed under "BUNDLE_KEY_ARGS".
			  UIHelper.showSimpleBack(context, v.getId()==R.id.user_info_name?SimpleBackPage.Change_UserName:SimpleBackPage.Change_Grade, bundle);  
			}
			break;
		case R.id.user_info_birthday:
			String birth_date=tv_user_birthday.getText().toString().trim();
			if(StringUtils.notBlank(birth_date)){
				// The birthday label uses the day format, so it is parsed with String4Date rather
				// than String2Date.
				birthDateDialog.setTime(DateUtils.String4Date(birth_date));
			}
			if(birthDateDialog!=null&&!birthDateDialog.isShowing()){
				birthDateDialog.show();
			}
			break;
		default:
			break;
		}
	}
     
	/**
	 * @Desc 初始化dialog数据
	 */
	private void initDialogData() {
		// Order matters: row 0 is "女" and row 1 is "男", matching selete_sex_index and the
		// row-to-code mapping below.
		sexList.add("女");
		sexList.add("男");		
		sexDialog=DialogUtils.getSexChooseDialog(context, sexList,selete_sex_index,new ConditionPickerView.OnOptionsSelectListener() {			
			@Override
			public void onOptionsSelect(int options1, int options2) {
				// Picking row 0 gives sex 2 and the label "女"; the label is set before the request
				// is sent.
				selete_sex_index=options1;
				if(selete_sex_index==1){
					sex=1;
				}else{
					sex=2;
				}
				tv_user_sex.setText(sexList.get(options1));
				editUserSex(sex);
			}
		});

		sexDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object o) {
				dismissFlag=true;	
			}
		});
		
		dateDialog=DialogUtils.getDateDialog(context, DateDialog.Type.YEAR_MONTH, new DateDialog.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
			   tv_learn_date.setText(DateUtils.date2String(date));
			   // Date.getYear() counts from 1900 and getMonth() from 0, so a picked May 2015 (year
			   // 115, month 4) is sent as 2015 and 5.
			   editUserStudyDate(date.getYear()+1900, date.getMonth()+1);
			}
		});
		birthDateDialog=DialogUtils.getDateDialog(context, DateDialog.Type.YEAR_MONTH_DAY,new DateDialog.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
			   tv_user_birthday.setText(DateUtils.date4String(date));
			   // getDate() is the day of the month, so it needs no offset.
			   editUserBirthDay(date.getYear()+1900, date.getMonth()+1,date.getDate());
			}
		});
	}
    /**
     * @说明 性别选择dialog
     */
	private void showChooseSexDialog() {
	    // Preselects the row from the current label: "女" gives row 0; anything else gives row 1.
	    if(tv_user_sex.getText().toString().trim().equals("女")){
	    	selete_sex_index=0;
	    }else{
	    	selete_sex_index=1;
	    }
	    sexDialog.setSelectOptions(selete_sex_index);
		if (sexDialog != null && !sexDialog.isShowing()) {
			sexDialog.show();
		}	
	}    

	/**
	 * @Desc 有网时加载省份信息，再加载城市信息
	 */
	
	private void initCityModelInfo() {
		// Runs only while either list is missing, so a second call during a load does nothing once
		// provinceItems and cityItems are both set.
		if(provinceItems==null||cityItems==null){
          if(NetUtils.isConnected(context)){
        	// This progress dialog stays up through the province request and is closed by the
        	// first city answer, by a failure, or by the check below.
        	DialogUtils.showProgressDialogWithMessage(context, "初始化城市信息");
        	QinshengApi.getProvince(new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					if(body!=null){
						if(body.isState()){
						   // The data field holds a JSON array of provinces, parsed into CityModel
						   // objects.
						   provinceItems=(ArrayList<CityModel>) JSON.parseArray(body.getData(), CityModel.class);
						   initCityInfo();
						}
					}
					// A null body or a false state ends the progress dialog here; else the city answers do.
					if(body==null||!body.isState()){
						DialogUtils.dismiss();
					}
				}
				@Override
				public void onFailure(String errorMsg) {
					ToastUtils.showToast(context, "当前无网络连接");
					DialogUtils.dismiss();
				}
			});
          }else{
        	  ToastUtils.showToast(context, "当前无网络连接");
          }  
		}
	}
   
    
	/**
	 * @Desc 初始化用户城市信息
	 */
	private void initCityInfo() {
		// A fresh map replaces any partial one, then one request is sent per province; each
		// callback stores its list under the captured loop index.
		cityItems=new HashMap<Integer, ArrayList<CityModel>>();
		for (int i = 0; i < provinceItems.size(); i++) {
			final int index=i;
			if(NetUtils.isConnected(context)){
				QinshengApi.getCity(provinceItems.get(i).getCode(), new JsonResponseCallback<BizResult>() {
					@Override
					public void onSuccess(int statusCode, BizResult body) {
						// Every answer closes the progress dialog, so the first city answer
						// already hides it while the others are still pending.
						DialogUtils.dismiss();
						if(body!=null){
							if(body.isState()){
								ArrayList<CityModel> cityModels=(ArrayList<CityModel>) JSON.parseArray(body.getData(), CityModel.class);
								cityItems.put(index, cityModels);
								// Each index is put once, so the sizes match only when every
								// province has a list. For example, with 34 provinces the table is
								// saved and the picker built on the 34th successful answer. A
								// failed or false answer leaves the map short, so this block never
								// runs.
								if(provinceItems.size()==cityItems.size()){
								  //初始化选择城市信息		
					               showUserAddress();
								   CityInfoModel cityInfoModel=new CityInfoModel();
								   cityInfoModel.setProvinceItems(provinceItems);
								   cityInfoModel.setCityItems(cityItems);
								   //保存城市信息
								   AppContext.saveCityInfo(cityInfoModel);
								   initCityDialog();
								}
							}
						}
					}
					@Override
					public void onFailure(String errorMsg) {
						ToastUtils.showToast(context, "当前无网络连接");	
						DialogUtils.dismiss();
					}
				});
			}else{
				ToastUtils.showToast(context, "当前无网络连接");
				DialogUtils.dismiss();
				// Stops sending at the first offline check; requests already sent can still fill
				// their entries.
				break;
			}
		}
	}
	    
	/**
	 * @Desc 初始化城市选择dialog
	 */
	private void initCityDialog() {
		cityDialog = new ConditionPickerView<CityModel>(context);
		cityDialog.setPicker(provinceItems, cityItems, true);
		// 不循环滚动
		cityDialog.setCyclic(false, false);
		// The picker cannot be closed by tapping outside it, so the back key in onKeyDown is one
		// way to close it.
		cityDialog.setCancelable(false);
		// Always opens on the first province and its first city, not on the user's current
		// address.
		cityDialog.setSelectOptions(0, 0);
		// 城市选择
		cityDialog.setOnoptionsSelectListener(new ConditionPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2) {
				// The second-level lists are read back from the picker; option2Items.get(options1)
				// is the city list of the chosen province.
				HashMap<Integer, ArrayList<CityModel>> option2Items = (HashMap<Integer, ArrayList<CityModel>>) cityDialog
						.getmOptions2Items();
				tv_user_address.setText(provinceItems.get(options1).getName()
					+ "-" + option2Items.get(options1).get(options2).getName());
				// Sends the codes, while the label shows the names.
				editUserAddress(provinceItems.get(options1).getCode(),option2Items.get(options1).get(options2).getCode());
			}
		});

		cityDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object o) {
				dismissFlag=true;
			}
		});
	}
    //修改用户性别
	private void editUserSex(final int sex) {
		if(NetUtils.isConnected(context)){
			DialogUtils.showProgressDialogWithMessage(context, "正在修改信息");
			 RequestParams params=new RequestParams();
			 params.put("sex", sex);		    
		    // The id comes from AppContext's user, while the local change is applied to mUserInfo.
		    QinshengApi.editUserInfo(AppContext.getInstance().getUserInfo().getId(),params,new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					 DialogUtils.dismiss(); 
					 if(body!=null){
						if(body.isState()){
						   ToastUtils.showToast(context, body.getMessage());
						   // The local copy changes only when the server reports success; the
						   // label set in the picker callback is left as it is otherwise.
						   mUserInfo.setSex(sex);
						   AppContext.doLogin(mUserInfo);
						}else{
						   ToastUtils.showToast(context,body.getMessage());	
						}
					 }else{
						 ToastUtils.showToast(context,"修改信息失败");
					}
				}				
				@Override
				public void onFailure(String errorMsg) {
					DialogUtils.dismiss();	
				}
			}); 
		}else{
			ToastUtils.showToast(context, "当前无网络连接");
		}
	} 
    //修改用户学琴日期
	private void editUserStudyDate(final int year,final int month) {
		if(NetUtils.isConnected(context)){
			DialogUtils.showProgressDialogWithMessage(context, "正在修改信息");
			 RequestParams params=new RequestParams();    
			 params.put("learnYear", year);		    
			 params.put("learnMonth", month);
		    QinshengApi.editUserInfo(AppContext.getInstance().getUserInfo().getId(),params,new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					 DialogUtils.dismiss(); 
					 if(body!=null){
						if(body.isState()){
						   ToastUtils.showToast(context, body.getMessage());
						   // Learning year and month are kept as strings on UserInfo, while the
						   // request sends them as ints.
						   mUserInfo.setLearnYear(String.valueOf(year));
						   mUserInfo.setLearnMonth(String.valueOf(month));
						   AppContext.doLogin(mUserInfo);
						}else{
						   ToastUtils.showToast(context,body.getMessage());	
						}
					 }else{
						 ToastUtils.showToast(context,"修改信息失败");
					}
				}				
				@Override
				public void onFailure(String errorMsg) {
					DialogUtils.dismiss();				
				}
			}); 
		}else{
			ToastUtils.showToast(context, "当前无网络连接");
		}		
	}
	
	
	//修改用户生日	
	private void editUserBirthDay(final int year,final int month,final int day) {
		if(NetUtils.isConnected(context)){
			DialogUtils.showProgressDialogWithMessage(context, "正在修改信息");
			 RequestParams params=new RequestParams();    
			 params.put("birthYear", year);		    
			 params.put("birthMonth", month);
			 params.put("birthDay", day);
		    QinshengApi.editUserInfo(AppContext.getInstance().getUserInfo().getId(),params,new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					 DialogUtils.dismiss(); 
					 if(body!=null){
						if(body.isState()){
						   ToastUtils.showToast(context, body.getMessage());
						   mUserInfo.setBirthYear(year);
						   mUserInfo.setBirthMonth(month);
						   mUserInfo.setBirthDay(day);
						   AppContext.doLogin(mUserInfo);
						}else{
						   ToastUtils.showToast(context,body.getMessage());	
						}
					 }else{
						 ToastUtils.showToast(context,"修改信息失败");
					}
				}				
				@Override
				public void onFailure(String errorMsg) {
					DialogUtils.dismiss();				
				}
			}); 
		}else{
			ToastUtils.showToast(context, "当前无网络连接");
		}		
	}
	/**
	 * @Desc 修改用户地址
	 * @param provinceCode
	 * @param cityCode
	 */
	private void editUserAddress(final String provinceCode,final String cityCode) {
		if(NetUtils.isConnected(context)){
			DialogUtils.showProgressDialogWithMessage(context, "正在修改信息");
			 RequestParams params=new RequestParams();    
			 params.put("provinceId", provinceCode);		    
			 params.put("cityId", cityCode);
		    QinshengApi.editUserInfo(AppContext.getInstance().getUserInfo().getId(),params,new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					 DialogUtils.dismiss(); 
					 if(body!=null){
						if(body.isState()){
						   ToastUtils.showToast(context, body.getMessage());
						   mUserInfo.setProvinceId(provinceCode);
						   mUserInfo.setCityId(cityCode);
						   AppContext.doLogin(mUserInfo);
						}else{
						   ToastUtils.showToast(context,body.getMessage());	
						}
					 }else{
						 ToastUtils.showToast(context,"修改信息失败");
					}
				}				
				@Override
				public void onFailure(String errorMsg) {
					// Among the edit requests, only the address request shows a toast on network
					// failure.
					ToastUtils.showToast(context,"修改信息失败");
					DialogUtils.dismiss();				
				}
			}); 
		}else{
			ToastUtils.showToast(context, "当前无网络连接");
		}		
	}
	/**
	 * @Desc 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes at most one picker per press, and the sex picker is checked first;
		// handled stays false for the back key.
		boolean handled=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(sexDialog!=null&&sexDialog.isShowing()&&dismissFlag){
				dismissFlag=false;
				sexDialog.dismiss();
			}else if(cityDialog!=null&&cityDialog.isShowing()&&dismissFlag){
				dismissFlag=false;
				cityDialog.dismiss();
			}else{
             // With no picker showing, or a dismissal in progress, the back key closes the
             // activity.
             finish();
			}
		}else{
		  handled= super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
}
