/*
 * Runs the checkout screen for a topic course, a teacher review or a review course. It reads the
 * order and teacher details from the launching intent and lets the user pick Alipay or WeChat Pay.
 * It then asks the server to create an order and hands the returned order number to the chosen
 * payment SDK. The server's orderSn flows from applyComment into aliPayInfo or weixinPayInfo,
 * which store it in mOrderSn just before the SDK is opened. Alipay results come back through a
 * worker thread into mHandler, while WeChat results arrive as an EventBus event or as a broadcast;
 * every path branches on orderType, which initData derives from fields that initIntent sets.
 */
package com.velnora.student.app.ui.pay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.event.OrderPayEvent;
import com.velnora.student.app.event.PaySuccessEvent;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.ui.pay.alipay.DataSender;
import com.velnora.student.app.ui.pay.alipay.PayResult;
import com.velnora.student.app.ui.pay.alipay.PayStringUtils;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.MD5;
import com.velnora.student.app.utils.ParseXmlUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.velnora.student.app.utils.UIHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.http.MyTextHttpResponseHandler;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.fragment_user_payment)
public class PaymentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The what code for the Alipay result message posted from the pay thread to mHandler; mHandler
	 * ignores any other value.
	 */
	public static final int SDK_PAY_FLAG = 1;
	/**
	 * Bundle keys read in initIntent; the teacher keys and BUNDLE_KEY_ORDERSN are also written
	 * into the arguments of the PaymentSuccess page.
	 */
	public static final String BUNDLE_KEY_TOPICS_ID = "course_id";
	public static final String BUNDLE_KEY_ORDER_NAME = "order_name";
	public static final String BUNDLE_KEY_ORDER_TYPE = "order_type";
	public static final String BUNDLE_KEY_ORDER_PRICE = "order_price";
	// 老师信息
	public static final String BUNDLE_KEY_USER_ID = "user_id";
	public static final String BUNDLE_KEY_USER_NAME = "user_name";
	public static final String BUNDLE_KEY_USER_PIC = "user_pic";
	public static final String BUNDLE_KEY_USER_COMPANY = "user_company";

	/**
	 * Key under which the paid order number is passed to the success page for teacher review
	 * orders (orderType 1).
	 */
	public static final String BUNDLE_KEY_ORDERSN = "order_sn";

	@ViewInject(R.id.header_layout)
	private HeaderLayout header_layout;
	@ViewInject(R.id.tv_order_name)
	private TextView tv_order_name;
	@ViewInject(R.id.tv_order_type)
	private TextView tv_order_type;
	@ViewInject(R.id.tv_order_name_hint)
	private TextView tv_order_name_hint;
	@ViewInject(R.id.tv_order_price)
	private TextView tv_order_price;
	@ViewInject(R.id.tv_user_phone)
	private TextView tv_user_phone;
	@ViewInject(R.id.iv_alipay_payment)
	private ImageView iv_alipay_payment;
	@ViewInject(R.id.iv_weixin_payment)
	private ImageView iv_weixin_payment;
	@ViewInject(R.id.iv_behalf_payment)
	private ImageView iv_behalf_payment;
	@ViewInject(R.id.rl_alipay_payment)
	private RelativeLayout rl_alipay_payment;
	@ViewInject(R.id.rl_weixin_payment)
	private RelativeLayout rl_weixin_payment;
	@ViewInject(R.id.rl_behalf_payment)
	private RelativeLayout rl_behalf_payment;
	@ViewInject(R.id.button_sure_pay)
	private Button button_sure_pay;

	private String order_name = null;
	/**
	 * Raw order kind from the intent; initData maps it into orderType, so order_type 0 gives
	 * orderType 1, order_type 1 gives orderType 0, and 2 stays 2.
	 */
	private int order_type = 0;
	private String order_price = null;
	private String courseId = null;
	/**
	 * 0 for Alipay and 1 for WeChat Pay; set by the payment rows, sent with the new order and used
	 * again when the server answers.
	 */
	private int payType = 0;
	/**
	 * Order kind sent to the server and used by every success path to choose between a broadcast
	 * and the success page.
	 */
	private int orderType = 0;

	private UserInfo mUserInfo = null;

	// 老师信息
	private String teacherName = "";
	private String teacherId = "";
	private String teacherPic = "";
	private String teacherCompany = "";
	private String orderTitle = null;

	/**
	 * Order number of the payment being launched; the success handlers pass it on to the success
	 * page.
	 */
	private String mOrderSn = "";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw string returned by PayTask.pay; PayResult splits it into its
				// fields.
				PayResult payResult = new PayResult((String) msg.obj);

				// 获取交易信息
				String resultInfo = payResult.getResult();
				Logger.d("ALiPay", "同步信息:" + resultInfo);
				// 判断resultStatus 为9000则代表支付成功
				String resultStatus = payResult.getResultStatus();
				Logger.d("ALiPay", "支付返回信息：" + resultStatus);

				if (TextUtils.equals(resultStatus, "9000")) {

					Log.d("TAG", "PaySuccessEvent");
					// Posted before the branch, so listeners hear of every successful payment
					// whatever the order kind.
					EventBus.getDefault().post(new PaySuccessEvent());
					// orderType 0 broadcasts the topic purchase and closes; 1 opens the success
					// page with the teacher details and order number; 2 broadcasts the
					// review-course purchase. Any other value leaves the screen open.
					switch (orderType) {
					case 0:
						PaymentActivity.this
								.sendBroadcast(new Intent(
										"com.velnora.student.app.module.home.topics.Action_Pay_Topics_Success"));
						finish();
						break;
					case 1:
						Bundle args = new Bundle();
						args.putString(BUNDLE_KEY_USER_ID, teacherId);
						args.putString(BUNDLE_KEY_USER_NAME, teacherName);
						args.putString(BUNDLE_KEY_USER_PIC, teacherPic);
						args.putString(BUNDLE_KEY_USER_COMPANY, teacherCompany);
						args.putString(BUNDLE_KEY_ORDERSN, mOrderSn);
						UIHelper.showSimpleBack(PaymentActivity.this,
								SimpleBackPage.PaymentSuccess, args);
						finish();
						break;
					case 2:
						PaymentActivity.this
								.sendBroadcast(new Intent(
										"com.velnora.student.app.module.home.topics.Action_Pay_Comment_Success"));
						finish();
						break;
					default:
						break;
					}
				} else {
					// 支付失败
					ToastUtils.showToast(PaymentActivity.this, "支付失败！");
				}
			}
				break;
			default:
				break;
			}
		};
	};

	private PayReq req = null;
	/**
	 * Built with the activity as context when the instance is constructed; weixinPayInfo registers
	 * the app id on it before each send.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Text trace of the prepay id, signing string and sign, appended to by weixinPayInfo and
	 * genAppSign.
	 */
	private StringBuffer sb = new StringBuffer();

	@Override
	public void initIntent() {
		// The receiver and EventBus subscription are set up before the bundle check, so they exist
		// for onDestroy to remove even when the screen closes at once.
		IntentFilter mFilter = new IntentFilter("com.velnora.student.app.ui.pay.Action_Pay_WXPay");
		registerReceiver(mReceiver, mFilter);
		EventBus.getDefault().register(this);
		Bundle bundle = getIntent().getExtras();
		// Without extras there is no order to pay, so the screen closes immediately.
		if (bundle == null) {
			ToastUtils.showToast(context, "数据传输错误！");
			finish();
			return;
		}
		this.courseId = bundle.getString(BUNDLE_KEY_TOPICS_ID);
		this.order_name = bundle.getString(BUNDLE_KEY_ORDER_NAME);
		this.order_type = bundle.getInt(BUNDLE_KEY_ORDER_TYPE);
		this.order_price = bundle.getString(BUNDLE_KEY_ORDER_PRICE);
		// 老师信息
		this.teacherId = bundle.getString(BUNDLE_KEY_USER_ID);
		this.teacherName = bundle.getString(BUNDLE_KEY_USER_NAME);
		this.teacherPic = bundle.getString(BUNDLE_KEY_USER_PIC);
		this.teacherCompany = bundle.getString(BUNDLE_KEY_USER_COMPANY);

		// Cached for applyComment, which sends the user's id and username with the order.
		this.mUserInfo = AppContext.getInstance().getUserInfo();
	}

	@Override
	public void initListener() {
		header_layout
				.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

					@Override
					public void onClick() {
						finish();
					}
				});
		rl_alipay_payment.setOnClickListener(this);
		rl_weixin_payment.setOnClickListener(this);
		rl_behalf_payment.setOnClickListener(this);
		button_sure_pay.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Alipay starts selected, matching payType's initial value of 0; the enabled flag of each
		// icon marks the chosen method.
		iv_alipay_payment.setEnabled(true);
		iv_weixin_payment.setEnabled(false);
		iv_behalf_payment.setEnabled(false);
		tv_user_phone.setText(AppContext.getInstance().getUserInfo()
				.getPhone());
		tv_order_name.setText(order_name);
		// Sets orderType and the order title sent to the server. With teacher name A and
		// order_type 0 the title is "申请点评--A". Any other order_type leaves orderType at 0 and
		// orderTitle null.
		if (order_type == 0) {
			orderType = 1;
			tv_order_type.setText("申请点评");
			orderTitle = "申请点评--" + teacherName;
		} else if (order_type == 1) {
			orderType = 0;
			tv_order_type.setText("专题课程");
			orderTitle = order_name;
			ViewUtils.setVisible(tv_order_name_hint);
		} else if (order_type == 2) {
			orderType = 2;
			tv_order_type.setText("点评课程");
			orderTitle = order_name;
			ViewUtils.setVisible(tv_order_name_hint);
		}
		tv_order_price.setText("￥" + order_price);
	}

	@Override
	@OnClick({ R.id.rl_alipay_payment, R.id.rl_weixin_payment,
			R.id.rl_behalf_payment, R.id.button_sure_pay })
	public void onClick(View v) {
		// Picking a row only changes payType and the icon states; nothing is sent until the
		// confirm button is pressed.
		switch (v.getId()) {
		case R.id.rl_alipay_payment:
			payType = 0;
			iv_alipay_payment.setEnabled(true);
			iv_weixin_payment.setEnabled(false);
			iv_behalf_payment.setEnabled(false);
			break;
		case R.id.rl_weixin_payment:

			payType = 1;
			iv_alipay_payment.setEnabled(false);
			iv_weixin_payment.setEnabled(true);
			iv_behalf_payment.setEnabled(false);
			break;
		case R.id.rl_behalf_payment:

			iv_alipay_payment.setEnabled(false);
			iv_weixin_payment.setEnabled(false);
			iv_behalf_payment.setEnabled(true);
			break;
		case R.id.button_sure_pay:
			// WeChat is checked first, so no server order is created when the WeChat client cannot
			// take the payment.
			if (payType == 1) {
				if (!isWXAppInstalledAndSupported()) {
					ToastUtils.showToast(context, "未安装微信客户端!");
					break;
				}
			}

			applyComment();
			break;
		default:
			break;
		}

	}

	/**
	 * Creates the order on the server and, once its orderSn arrives, starts the chosen payment.
	 * The progress dialog shown here is dismissed on every callback path.
	 */
	private void applyComment() {

		if (NetUtils.isConnected(context)) {
			if (orderType == 0) {
				Logger.d("TAG", "==点评==" + courseId);
				DialogUtils.showProgressDialogWithMessage(context, "正在申请购买专题课程");
			} else if (orderType == 1) {
				DialogUtils.showProgressDialogWithMessage(context, "正在申请点评");
				Logger.d("TAG", "==专题Id==" + courseId);
			} else {
				DialogUtils.showProgressDialogWithMessage(context, "正在申请购买点评课程");
				Logger.d("TAG", "==点评课程==" + courseId);
			}
			// Sends the pay method, price, orderType, teacher, user and title; fields missing from
			// the intent go out as null.
			QinshengApi.applyCommentOrder(courseId, payType, order_price,
					orderType, teacherId, teacherName, mUserInfo.getId(),
					mUserInfo.getUsername(), orderTitle,
					new JsonResponseCallback<BizResult>() {

						@Override
						public void onSuccess(int statusCode, BizResult body) {
							Logger.d("ALiPay",
									"===获取订单===" + JSON.toJSONString(body));
							try {
								// body.getData() must be a JSON object with an orderSn key;
								// otherwise the constructor or getString throws JSONException and
								// the catch reports it.
								JSONObject dataJson = new JSONObject(
										body == null ? "" : body.getData()); // an answer that is not JSON has no body
								final String orderSn = dataJson
										.getString("orderSn");
								// A blank orderSn starts no payment and shows no message; only the
								// dialog is dismissed.
								if (StringUtils.notBlank(orderSn)) {
									switch (payType) {
									case 0:
										aliPayInfo(orderSn);
										break;
									case 1:
										weixinPayInfo(orderSn);
										break;
									default:
										break;
									}
								}

								// Dismissed right after the payment info request is started, so
								// that request runs without a dialog.
								DialogUtils.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
								DialogUtils.dismiss();
								// A refusal (data "false") tells its reason; an order without its number is a data error.
								ToastUtils.showToast(context, body == null || body.isState() ? "数据错误！" : body.getMessage());
							}
						}

						@Override
						public void onFailure(String errorMsg) {
							// Network failures only close the dialog and show the user nothing.
							DialogUtils.dismiss();
						}
					});
		} else {
			ToastUtils.showToast(context, "当前无网络连接");
		}

	}

	/**
	 * Uses a fresh API object rather than msgApi. Both checks must pass, so a client that is
	 * installed but cannot take the pay API also counts as unavailable.
	 */
	private boolean isWXAppInstalledAndSupported() {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(PaymentActivity.this, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		return (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI());
	}

	private void aliPayInfo(final String orderSn) {
		String orderInfo = getOrderInfo(
				DataSender.getInstance().toURLEncoded("ceshi"),
				orderType + "", order_price, orderSn);

		Logger.d("ALiPay", "订单信息：" + orderInfo);

		String sign = sign(orderInfo);
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Each value is wrapped in double quotes, so order number 123 goes out as "123". A
		// non-blank reply body is passed to the SDK as the whole pay string.
		QinshengApi.getAliPayOrderInfo("\"" + orderSn + "\"", "\"" + orderTitle
				+ "\"", "\"" + orderType + "\"", "\"" + order_price + "\"",
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						super.onSuccess(arg0, arg1, arg2);
						if (StringUtils.notBlank(arg2)) {
							// Set only once there is a pay string to launch, so a failed request
							// leaves the previous order number in place.
							mOrderSn = orderSn;
							openAliPay(arg2);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
					}

				});
	}

	private void openAliPay(final String payInfo) {

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PaymentActivity.this);
				// 调用支付接口
				Log.d("ALiPay", "接口返回信息:" + payInfo);
				// Blocks this worker thread until the user leaves the Alipay flow, then returns
				// the result string.
				String result = alipay.pay(payInfo, true);
				Logger.d("ALiPay", "回调结果：" + result);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Posting the result keeps all UI work on mHandler's thread.
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Signs the given content with the configured Alipay private key through PayStringUtils.
	 */
	private String sign(String content) {
		return PayStringUtils
				.sign(content,
						"YOUR_ALIPAY_RSA_PRIVATE_KEY");
	}

	/**
	 * Builds quoted key=value pairs, each starting with '&'. For subject A, body 1 and price 9.9
	 * it returns &subject="A"&body="1"&total_fee="9.9".
	 */
	private String getOrderInfo(String subject, String body, String price,
			String orderSn) {

		String orderInfo = "&subject=" + "\"" + subject + "\"";

		orderInfo += "&body=" + "\"" + body + "\"";

		orderInfo += "&total_fee=" + "\"" + price + "\"";
		return orderInfo;
	}

	// 微信支付
	private void weixinPayInfo(final String orderSn) {

		// Returns without a message when offline, and applyComment has already dismissed its
		// dialog.
		if (!NetUtils.isConnected(PaymentActivity.this)) {
			return;
		}
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		// The order kind label shown on screen, such as 专题课程, becomes the WeChat order body.
		final String body = tv_order_type.getText().toString().trim();

		// Kept in a field so the response callback can fill it; each call replaces the previous
		// request.
		req = new PayReq();

		QinshengApi.getWxPayOrderInfo(orderSn, body, order_price,
				new MyTextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						super.onSuccess(arg0, arg1, arg2);
						try {
							// The server answers in XML; its fields are copied into the PayReq,
							// and packageValue is always Sign=WXPay.
							Map<String, String> xml = ParseXmlUtils
									.decodeXml(arg2);
							req.appId = xml.get("appId");
							req.partnerId = xml.get("mch_id");
							req.prepayId = xml.get("prepay_id");
							req.packageValue = "Sign=WXPay";
							req.nonceStr = xml.get("nonceStr");
							req.timeStamp = xml.get("timestamp");

							sb.append("prepay_id\n" + req.prepayId + "\n\n");

							// The six parameters are listed in ascending key order, which
							// genAppSign keeps when it builds the string it hashes.
							List<NameValuePair> signParams = new LinkedList<NameValuePair>();
							signParams.add(new BasicNameValuePair(
									"appid", req.appId));
							signParams.add(new BasicNameValuePair(
									"noncestr", req.nonceStr));
							signParams
									.add(new BasicNameValuePair(
											"package",
											req.packageValue));
							signParams.add(new BasicNameValuePair(
									"partnerid", req.partnerId));
							signParams.add(new BasicNameValuePair(
									"prepayid", req.prepayId));
							signParams.add(new BasicNameValuePair(
									"timestamp", req.timeStamp));

							req.sign = genAppSign(signParams);
							sb.append("sign\n" + req.sign + "\n\n");

							mOrderSn = orderSn;
							msgApi.registerApp("YOUR_WECHAT_APP_ID");
							// The payment outcome returns later through onEventMainThread or
							// mReceiver.
							msgApi.sendReq(req);

						} catch (Exception e) {
							// Any exception while parsing, signing or sending shows the generic
							// WeChat error text.
							ToastUtils.showToast(context,
									getString(R.string.wx_pay_error_msg));
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * EventBus calls this on the main thread with WeChat results. resultCode 0 is success, -1 is
	 * failure and any other code is shown as cancelled. On success it branches like the Alipay
	 * handler, except that orderType 0 also opens the success page without arguments before
	 * broadcasting.
	 */
	public void onEventMainThread(
			final OrderPayEvent.OnWeChatPayResultEvent onWeChatPayResultEvent) {
		if (onWeChatPayResultEvent.resultCode == 0) {
			Log.d("TAG", "PaySuccessEvent");
			EventBus.getDefault().post(new PaySuccessEvent());
			switch (orderType) {
			case 0:
				UIHelper.showSimpleBack(PaymentActivity.this,
						SimpleBackPage.PaymentSuccess);
				PaymentActivity.this
						.sendBroadcast(new Intent(
								"com.velnora.student.app.module.home.topics.Action_Pay_Topics_Success"));
				finish();
				break;
			case 1:
				Bundle args = new Bundle();
				args.putString(BUNDLE_KEY_USER_ID, teacherId);
				args.putString(BUNDLE_KEY_USER_NAME, teacherName);
				args.putString(BUNDLE_KEY_USER_PIC, teacherPic);
				args.putString(BUNDLE_KEY_USER_COMPANY, teacherCompany);
				args.putString(BUNDLE_KEY_ORDERSN, mOrderSn);
				UIHelper.showSimpleBack(PaymentActivity.this,
						SimpleBackPage.PaymentSuccess, args);
				finish();
				break;
			case 2:
				PaymentActivity.this.sendBroadcast(new Intent(
						"com.velnora.student.app.module.home.topics.Action_Pay_Comment_Success"));
				finish();
				break;
			default:
				break;
			}
		} else if (onWeChatPayResultEvent.resultCode == -1) {
			ToastUtils.showToast(PaymentActivity.this, "支付失败！");
		} else {
			ToastUtils.showToast(PaymentActivity.this, "已取消！");
		}
	}

	@SuppressLint("DefaultLocale")
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY");

		this.sb.append("sign str\n" + sb.toString() + "\n\n");
		// String.getBytes uses the platform default charset, so non-ASCII values are hashed in
		// that encoding.
		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	/**
	 * Second route for WeChat results, through the Action_Pay_WXPay broadcast registered in
	 * initIntent. A missing errCode defaults to -2 and shows the cancel message. Codes 0 and -1
	 * follow the EventBus handler's rules, except that this path posts no PaySuccessEvent.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("com.velnora.student.app.ui.pay.Action_Pay_WXPay")) {
				int errCode = intent.getIntExtra("errCode", -2);
				if (errCode == 0) {
					switch (orderType) {
					case 0:
						UIHelper.showSimpleBack(PaymentActivity.this,
								SimpleBackPage.PaymentSuccess);
						PaymentActivity.this
								.sendBroadcast(new Intent(
										"com.velnora.student.app.module.home.topics.Action_Pay_Topics_Success"));
						finish();
						break;
					case 1:
						Bundle args = new Bundle();
						args.putString(BUNDLE_KEY_USER_ID, teacherId);
						args.putString(BUNDLE_KEY_USER_NAME, teacherName);
						args.putString(BUNDLE_KEY_USER_PIC, teacherPic);
						args.putString(BUNDLE_KEY_USER_COMPANY, teacherCompany);
						args.putString(BUNDLE_KEY_ORDERSN, mOrderSn);
						UIHelper.showSimpleBack(PaymentActivity.this,
								SimpleBackPage.PaymentSuccess, args);
						finish();
						break;
					case 2:
						PaymentActivity.this.sendBroadcast(new Intent(
								"com.velnora.student.app.module.home.topics.Action_Pay_Comment_Success"));
						finish();
						break;
					default:
						break;
					}
				} else if (errCode == -1) {
					ToastUtils.showToast(PaymentActivity.this, "支付失败！");
				} else {
					ToastUtils.showToast(PaymentActivity.this, "已取消！");
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes both registrations made in initIntent.
		unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
