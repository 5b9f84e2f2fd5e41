/*
 * Collects a student's basic registration details (avatar, sex, home province and city, and the
 * year and month they began learning the instrument) into the UserInfo passed in the fragment
 * arguments, then submits it. initView reads that UserInfo and builds the date and sex pickers,
 * initListener sends every tap to onClick, and each picker callback writes both a TextView and the
 * matching UserInfo field. Province and city lists come from the AppContext cache, or are fetched
 * as one province request plus one city request per province; the city picker is built only once
 * all those lists are in. The avatar goes from the gallery (request 1) or the camera (request 2)
 * into a crop (request 3) that writes avatar.png, which is then shown and uploaded. Registration
 * is sent only after the sex, address and date texts are all filled.
 */
package com.velnora.student.app.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.CityInfoModel;
import com.velnora.student.app.model.CityModel;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.velnora.student.app.ui.widget.pickerView.ConditionPickerView;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.http.ApiHttpClient;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.http.MyTextHttpResponseHandler;
import com.seldeno.mayi.pickerView.DateDialog;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.DateUtils;
import com.seldeno.mayi.utils.DeviceUtils;
import com.seldeno.mayi.utils.ImageUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生注册  基本信息
 */
public class RegisterFragment03 extends BaseFragmentV4 implements View.OnClickListener {
	private HeaderLayout headerLayout;
	// 头像
	private CircleImageView iv_avatar;
	// 注册按钮
	private Button button_user_register;
	// 性别
	private RelativeLayout relativeLayout_sex;
	private TextView tv_user_sex;
	// 地址
	private RelativeLayout relativeLayout_address;
	private TextView tv_user_address;
	// 开始学琴时间
	private RelativeLayout relativeLayout_date;
	private TextView tv_study_date;
	
	/**
	 * The date and sex dialogs are created in initView; cityDialog stays null until both province
	 * and city lists exist, and onClick uses that null to retry loading.
	 */
	private DateDialog dateDialog = null;
	private ConditionPickerView<String> sexDialog = null;
	/**
	 * Filled in initDialogInfo with "女" at index 0 and "男" at index 1, so picker indexes map
	 * straight into this list.
	 */
	private ArrayList<String> sexList = new ArrayList<String>();
	private ConditionPickerView<CityModel> cityDialog = null;
	
	private CityInfoModel mCityInfoModel = null;
	private ArrayList<CityModel> provinceItems = null;
	/**
	 * Keyed by position in provinceItems, not by province code, because initCityInfo stores each
	 * city list under its loop index.
	 */
	private Map<Integer, ArrayList<CityModel>> cityItems = null;
	/**
	 * Picker index, not the stored sex value; starting at 1 preselects the second entry and is
	 * reused to preselect on every reopening.
	 */
	private int selete_sex_index = 1; //默认为男
	
	/**
	 * Text form of the last chosen date, parsed back to preset dateDialog when it is reopened.
	 */
	private String study_date = null;
	/**
	 * Shared target of all picker callbacks and the avatar upload; the whole object is sent by
	 * userRegister.
	 */
	private UserInfo userInfo = null;
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_register_info_03, container, false);
	}
	
	private void initIntent() {
		userInfo = (UserInfo) getArguments().getSerializable("BUNDLE_KEY_ARGS");
		if (userInfo == null) {
			ToastUtils.showToast(getActivity(), "程序内部错误");
			getActivity().finish();
		}
		
	}
	@Override
	public void initView(View currentView) {
		// Runs before initDialogInfo because the picker callbacks built there write into userInfo.
		initIntent();
		headerLayout = (HeaderLayout) currentView.findViewById(R.id.header);
		iv_avatar = (CircleImageView) currentView.findViewById(R.id.iv_avatar);
		button_user_register = (Button) currentView.findViewById(R.id.button_user_register);
		
		// 性别
		relativeLayout_sex = (RelativeLayout) currentView.findViewById(R.id.relativeLayout_sex);
		tv_user_sex = (TextView) currentView.findViewById(R.id.tv_user_sex);
		// 地址
		relativeLayout_address = (RelativeLayout) currentView.findViewById(R.id.relativeLayout_address);
		tv_user_address = (TextView) currentView.findViewById(R.id.tv_user_address);
		// 开始学琴时间
		relativeLayout_date = (RelativeLayout) currentView.findViewById(R.id.relativeLayout_date);
		tv_study_date = (TextView) currentView.findViewById(R.id.tv_study_date);
		
		// The city picker is not built here; it waits for the first tap on the address row.
		initDialogInfo();
	}
	
	@Override
	public void initListener() {
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener(){
			@Override
			public void onClick() {
				// The back arrow finishes the whole host activity instead of popping back to an
				// earlier registration step.
				getActivity().finish();
			}});
		iv_avatar.setOnClickListener(this);
		relativeLayout_sex.setOnClickListener(this);
		relativeLayout_address.setOnClickListener(this);
		relativeLayout_date.setOnClickListener(this);
		button_user_register.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}
	
	/**
	 * 初始化省市信息
	 */
	private void initProvinceInfo(){
		// 读取省列表
		mCityInfoModel = AppContext.getInstance().getCityInfo();
		// Uses the cache only when both lists are present; otherwise both are fetched again from
		// the network.
		if (mCityInfoModel != null) {
			provinceItems = mCityInfoModel.getProvinceItems();
			cityItems = mCityInfoModel.getCityItems();
		}
		if (mCityInfoModel != null && provinceItems != null && cityItems != null) {
			initCityDialog();
		} else {
			if (NetUtils.isConnected(getActivity())) {
				// This progress dialog stays open over the province request and is closed in the
				// city callbacks or in the failure paths below.
				DialogUtils.showProgressDialogWithMessage(getActivity(), "初始化城市信息");
				// 获取省列表
				QinshengApi.getProvince(new JsonResponseCallback<BizResult>() {

					@Override
					public void onSuccess(int statusCode, BizResult body) {
						if (body != null) {
							// A data payload equal to "false", in any letter case, counts as no
							// data, just as a false state does.
							if (body.isState() && !body.getData().equalsIgnoreCase("false")) {
								provinceItems = (ArrayList<CityModel>) JSON.parseArray(body.getData(), CityModel.class);
								initCityInfo();
								return;
							}
						}
						// Reached only when the body is null or rejected, so the spinner does not
						// hang.
						DialogUtils.dismiss();
					}

					@Override
					public void onFailure(String errorMsg) {
						ToastUtils.showToast(getActivity(), "当前无网络连接");
						DialogUtils.dismiss();
					}
				});
			} else {
				ToastUtils.showToast(getActivity(), "当前无网络连接");
			}
		}
		
	}
	/**
	 * 初始化城市信息
	 */
	private void initCityInfo(){
		// A fresh map per load, so a partial map from an earlier attempt cannot count toward
		// completion.
		cityItems = new HashMap<Integer, ArrayList<CityModel>>();
		// Every province request is sent at once and responses may arrive in any order; index is
		// captured so each list lands under its province's position. With 34 provinces, 34
		// requests go out and the picker is built when the 34th list arrives.
		for (int i=0; i<provinceItems.size(); i++) {
			final int index = i;
			if (NetUtils.isConnected(getActivity())) {
				// 获取市列表
				QinshengApi.getCity(provinceItems.get(i).getCode(), new JsonResponseCallback<BizResult>(){

					@Override
					public void onSuccess(int statusCode, BizResult body) {
						DialogUtils.dismiss();
						if (body != null) {
							if (body.isState() && !body.getData().equalsIgnoreCase("false")) {
								ArrayList<CityModel> cityModels = (ArrayList<CityModel>) JSON.parseArray(body.getData(), CityModel.class);
								cityItems.put(index, cityModels);
								// The picker is built and the province/city lists are cached only
								// once every province has stored its city list; a failed or
								// rejected city request leaves the map short, and the next tap on
								// the address row loads both lists again.
								if (provinceItems.size() == cityItems.size()) {
									// 缓存省市信息
									CityInfoModel mCityInfoModel = new CityInfoModel();
									mCityInfoModel.setProvinceItems(provinceItems);
									mCityInfoModel.setCityItems(cityItems);
									AppContext.saveCityInfo(mCityInfoModel);
									initCityDialog();
								}
							}
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						ToastUtils.showToast(getActivity(), "当前无网络连接");
						DialogUtils.dismiss();
					}});
			} else {
				ToastUtils.showToast(getActivity(), "当前无网络连接");
				DialogUtils.dismiss();
				// Stops issuing requests once the network drops, so later provinces are never
				// fetched and the picker is not built on this attempt.
				break;
			}
		}
		
	}
	
	/**
	 * 初始化dialog信息
	 */
	private void initDialogInfo(){
		dateDialog = DialogUtils.getDateDialog(getActivity(), DateDialog.Type.YEAR_MONTH, new DateDialog.OnTimeSelectListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onTimeSelect(Date date) {
				study_date = DateUtils.date2String(date);
				tv_study_date.setText(study_date);
				// 存储开始学琴年、月
				userInfo.setLearnYear(String.valueOf(date.getYear() + 1900));
				userInfo.setLearnMonth(String.valueOf(date.getMonth() + 1));
			}
		});
		sexList.add("女");
		sexList.add("男");
		sexDialog = DialogUtils.getSexChooseDialog(getActivity(), sexList, selete_sex_index, new ConditionPickerView.OnOptionsSelectListener() {
			
			@Override
			public void onOptionsSelect(int options1, int options2) {
				selete_sex_index = options1;
				// Maps picker index to the stored code: index 1 ("男") stores 1 and index 0 ("女")
				// stores 2.
				if (selete_sex_index == 1) {
					userInfo.setSex(selete_sex_index);
				} else {
					userInfo.setSex(2);
				}
				tv_user_sex.setText(sexList.get(options1));
			}
		});
	}
	
	private void initCityDialog(){
		//省市二级联动选择器
		cityDialog = new ConditionPickerView<CityModel>(getActivity());
		//二级联动效果,是否分级显示
		cityDialog.setPicker(provinceItems, cityItems, true);
		//省、市列表不循环滚动
		cityDialog.setCyclic(false,false);
		//设置默认选中的项目(对应第一个集合item的下标, 对应第二个集合item的下标)
		cityDialog.setSelectOptions(0, 0);
		//监听确定选择按钮
		cityDialog.setOnoptionsSelectListener(new ConditionPickerView.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int options2) {
				// The second-column lists are read back from the picker; they share provinceItems'
				// indexing, so get(options1) yields the chosen province's cities.
				HashMap<Integer, ArrayList<CityModel>> option2Items = (HashMap<Integer, ArrayList<CityModel>>) cityDialog.getmOptions2Items();
				tv_user_address.setText(provinceItems.get(options1).getName() + " " + option2Items.get(options1).get(options2).getName());
				// Names are only shown on screen; the province and city codes are what go into
				// userInfo.
				userInfo.setProvinceId(provinceItems.get(options1).getCode());
				userInfo.setCityId(option2Items.get(options1).get(options2).getCode());
			}
		});
		// Showing on creation means the tap that finishes loading opens the picker without a
		// second tap; the isShowing check in onClick avoids opening it twice when it was built
		// straight from the cache.
		cityDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar: // 头像选择
			choosePortraitDialog();
			break;
		case R.id.button_user_register: // 注册
			
			// Validation reads the displayed texts because each one is set only by its picker
			// callback, so non-empty means the user chose a value. The avatar is not required.
			String userSex = tv_user_sex.getText().toString().trim();
			if (StringUtils.isEmpty(userSex)) {
				ToastUtils.showToast(getActivity(), "请选择性别");
				return;
			}
			String userAddress = tv_user_address.getText().toString().trim();
			if (StringUtils.isEmpty(userAddress)) {
				ToastUtils.showToast(getActivity(), "请选择居住地");
				return;
			}
			String studyDate = tv_study_date.getText().toString().trim();
			if (StringUtils.isEmpty(studyDate)) {
				ToastUtils.showToast(getActivity(), "请选择开始学琴时间");
				return;
			}
			
			// 学生注册
			userRegister();
			
			break;
		case R.id.relativeLayout_sex: // 性别选择
			// Reopens on the last chosen index instead of the default.
			sexDialog.setSelectOptions(selete_sex_index);
			if(sexDialog != null && !sexDialog.isShowing()){
				sexDialog.show();
			}
			break;
		case R.id.relativeLayout_address: // 地址选择
			// 省市选择器未能建立（省或某个市的列表未取到）时再尝试初始化一次
			if (cityDialog == null) {
				initProvinceInfo();
			}
			if(cityDialog != null && !cityDialog.isShowing()){
				cityDialog.show();
			}
			break;
		case R.id.relativeLayout_date: // 时间选择
			if (StringUtils.notBlank(study_date)) {
				// Starts the wheel at the previously chosen month rather than the dialog's
				// default.
				dateDialog.setTime(DateUtils.String2Date(study_date));
			}
			if(dateDialog != null && !dateDialog.isShowing()){
				dateDialog.show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 学生注册
	 */
	private void userRegister(){
		if (NetUtils.isConnected(getActivity())) {
			// Both outcomes of the request dismiss this dialog before any toast is shown.
			DialogUtils.showProgressDialogWithMessage(getActivity(), "正在注册中");
			QinshengApi.userRegister(userInfo, new JsonResponseCallback<BizResult>(){

				@Override
				public void onSuccess(int statusCode, BizResult body) {
					DialogUtils.dismiss();
					if (body != null) {
						// On success the server message is shown and the activity is closed; on
						// rejection only the message is shown and the user stays on the form.
						if (body.isState()) {
							ToastUtils.showToast(getActivity(), body.getMessage());
							if (getActivity() != null) getActivity().finish(); // 请求未返回时已离开本页
						} else {
							ToastUtils.showToast(getActivity(), body.getMessage());
						}
						
					} else {
						ToastUtils.showToast(getActivity(), "注册失败！");
					}
					
				}

				@Override
				public void onFailure(String errorMsg) {
					DialogUtils.dismiss();
					ToastUtils.showToast(getActivity(), "当前无网络连接");
				}});
		} else {
			ToastUtils.showToast(getActivity(), "当前无网络连接");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match the startActivityForResult calls: 1 from the gallery, 2 from the
		// camera, 3 from the crop.
		switch (requestCode) {
		// 如果是直接从相册获取
		case 1:
			if (resultCode == Activity.RESULT_OK && data.getData() != null) {
				startPhotoZoom(data.getData());
			}
			break;
		// 如果是调用相机拍照时
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				// The camera wrote to the avatar.png URI passed as EXTRA_OUTPUT, so the result
				// intent's data is not needed.
				startPhotoZoom(ImageUtils.getPicUri("avatar.png"));
			}
			break;
		// 取得裁剪后的图片
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				// The crop wrote to the same avatar.png URI, replacing any camera capture, so this
				// path is the cropped image.
				String filePath = ImageUtils.getPicUri("avatar.png").getPath();
				Bitmap bitmap;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.fromFile(new File(filePath)));
					iv_avatar.setImageBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 上传头像
				uploadHeadImg(filePath);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 图片裁剪
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Requests a 1:1, 200 by 200 PNG crop; with return-data false the image arrives only
		// through the EXTRA_OUTPUT file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置是否去除设备面部识别提示
		intent.putExtra("noFaceDetection", true);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		//设置为true，表示展示纯色背景
		intent.putExtra("scale", true);
		//设置为true，放大到指定的宽高
		intent.putExtra("scaleUpIfNeeded", true);
		//不返回数据，通过设置URI
		intent.putExtra("return-data", false);
		//添加输出路径，如果不设置，也不会返回数据
		intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getPicUri("avatar.png"));
		//切割图片压缩格式
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		// Request code 3 routes the result to the upload branch of onActivityResult.
		startActivityForResult(intent, 3);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 上传头像
	 * 
	 * @param path
	 */
	private void uploadHeadImg(String path) {
		final File imgFile = new File(path);
		// Reached if the crop returned OK but wrote no file; nothing is sent then.
		if (!imgFile.exists()) {
			ToastUtils.showToast(getActivity(), "图片文件不存在！");
		} else {
			if (NetUtils.isConnected(getActivity())) {
				DialogUtils.showProgressDialogWithMessage(getActivity(), "正在上传头像");
				QinshengApi.uploadHeadImg(getActivity(), imgFile, new MyTextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						ToastUtils.showToast(getActivity(), "上传失败！");
						DialogUtils.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						try {
							if (StringUtils.notBlank(responseString)) {
								JSONObject jsonObject = new JSONObject(responseString);
								// Expects fields state, filepath and message; a missing field
								// throws JSONException, which is caught, and the dialog is still
								// closed below.
								if (jsonObject.getBoolean("state")) {// 成功
									String filepath = jsonObject.getString("filepath");
									if(StringUtils.notBlank(filepath)){
										if (userInfo != null) {
											Logger.d("TAG", "用户头像图片路径：" + ApiHttpClient.getAbsoluteApiUrl(filepath));
											// Stores the server-relative path for registration;
											// only the log line expands it to a full URL.
											userInfo.setPic(filepath);
										}
										ToastUtils.showToast(getActivity(), jsonObject.getString("message"));
									}else{
										ToastUtils.showToast(getActivity(), "上传失败！");
									}
								}
							}else{
								ToastUtils.showToast(getActivity(), "上传失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after every branch, including a JSON error, so the upload spinner
						// always closes on a response.
						DialogUtils.dismiss();
					}
				});
			} else {
				ToastUtils.showToast(getActivity(), "当前无网络连接");
			}
		}
	}
	
	/**
	 *  选择头像 对话框
	 */
	private void choosePortraitDialog(){
		DialogUtils.choosePortraitDialog(getActivity(), new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_photo: // 从相册中选择
					Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// Request code 1: the picked image's URI comes back in the intent data.
					startActivityForResult(i, 1);
					DialogUtils.dismiss();
					break;
				case R.id.btn_camera: // 通过相机拍照
					try {
						if (DeviceUtils.isHasCamera(getActivity())) {
							// The camera writes avatar.png to external storage, so a mounted card
							// is required before launching it.
							if (PathUtils.isSDCardMounted()) {
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// 指定图片输出地址
								intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getPicUri("avatar.png"));
								Logger.d("TAG", "图片路径：" + ImageUtils.getPicUri("avatar.png"));
								// Request code 2: the photo is read back from avatar.png, not from
								// the result intent.
								startActivityForResult(intent, 2);
							} else {
								ToastUtils.showToast(getActivity(), "sdcard不可用!");
							}
						} else {
							ToastUtils.showToast(getActivity(), "相机出问题！");
						}
						DialogUtils.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showToast(getActivity(), "相机出问题！");
					}
					
					break;
				case R.id.btn_cancel: // 取消
					DialogUtils.dismiss();
					break;
				default:
					break;
				}
			}
		});
	}
	
}
