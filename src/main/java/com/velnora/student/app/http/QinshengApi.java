package com.velnora.student.app.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.http.ApiHttpClient;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.http.MyTextHttpResponseHandler;
import com.seldeno.mayi.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 接口
 * 关于用户的一些操作
 */
public class QinshengApi {

    /**
     * 获取省份数据
     */
    public static void getProvince(JsonResponseCallback<BizResult> callback) {
        ApiHttpClient.get("/user/getProvince", null, callback);
    }

    /**
     * 获取对应城市数据
     *
     * @param provinceId
     */
    public static void getCity(String provinceId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("provinceCode", provinceId);
        ApiHttpClient.post("/user/getCity", params, callback);
    }

    /**
     * 获取banner
     *
     * @param callback
     */
    public static void getBanner(JsonResponseCallback<BizResult> callback) {
        ApiHttpClient.get("/user/getBanner", null, callback);
    }

    /**
     * 登录
     *
     * @param username 用户名
     * @param password 密码
     * @param callback 回调
     */
    public static void userLogin(String username, String password, TextHttpResponseHandler callback) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);
        ApiHttpClient.post("/user/login", params, callback);
    }

    /**
     * 注册
     *
     * @param userInfo
     */
    public static void userRegister(UserInfo userInfo, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("phone", userInfo.getPhone());
        params.put("password", userInfo.getPassword());
        params.put("username", userInfo.getUsername());
        params.put("fromyaoqingma", userInfo.getFromyaoqingma());
        params.put("type", userInfo.getType());
        params.put("pianoGrade", userInfo.getPianoGrade());
        params.put("sex", userInfo.getSex());
        params.put("provinceId", userInfo.getProvinceId());
        params.put("cityId", userInfo.getCityId());
        params.put("learnYear", userInfo.getLearnYear());
        params.put("learnMonth", userInfo.getLearnMonth());
        params.put("pic", userInfo.getPic());
        params.put("code", userInfo.getCode());
        ApiHttpClient.post("/user/regist", params, mHandler);
    }

    /**
     *
     * 上传头像
     */
    public static void uploadHeadImg(Context context,File imgFile, MyTextHttpResponseHandler callback){
        try {
            RequestParams params = new RequestParams();
            params.put("img", imgFile);
            ApiHttpClient.getClient().post(ApiHttpClient.getAbsoluteApiUrl("/index/uploadHeadImg"), params, callback);
        } catch (FileNotFoundException e){
            e.printStackTrace();
            ToastUtils.showToast(context, "图片文件不存在！");
        }
    }

    /**
     * 修改密码
     *
     * @param phone    手机号
     * @param password 密码
     * @param code     短信验证码，由服务器核对
     * @param mHandler 回调
     */
    public static void changePassword(String phone, String password, String code, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        ApiHttpClient.post("/user/findPsd", params, mHandler);
    }

    /**
     * 修改电话
     *
     * @param uid      用户id
     * @param phone    新手机号
     * @param code     新手机号收到的验证码
     * @param oldCode  原手机号收到的验证码，二者由服务器核对
     */
    public static void changePhone(String uid, String phone, String code, String oldCode, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("phone", phone);
        params.put("code", code);
        params.put("oldCode", oldCode);
        ApiHttpClient.post("/user/changePhone", params, mHandler);
    }

    /**
     * 编辑用户信息
     */
    public static void editUserInfo(String uid, RequestParams params, JsonResponseCallback<BizResult> mHandler) {
        params.put("uid", uid);
        ApiHttpClient.post("/user/editUserInfo", params, mHandler);
    }

    /**
     * 获取验证码
     *
     * @param phoneNum 电话号码
     * @param type     验证码类型
     * @param mHandler 回调
     */
    public static void getCaptchaCode(String phoneNum, int type, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("phone", phoneNum);
        params.put("type", type);
        ApiHttpClient.getClient().post(ApiHttpClient.getAbsoluteApiUrl("/index/getMessages"), params, mHandler);
    }

    /**
     * 获取个人主页
     *
     * @param type     用户类型
     * @param uid      用户id
     * @param callback 回调
     */
    public static void getUserInfo(int type, String uid, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("uid", uid);
        ApiHttpClient.post("/user/getUserInfo", params, callback);
    }

    /**
     * 获取课程列表
     *
     * @param type     课程类型
     * @param page     pageNumber
     * @param pageSize pageSize
     * @param mHandler 回调
     */
    public static void getTopicsList(int type, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/lessonSubject/getList", params, mHandler);
    }

    /**
     * 获取评论列表
     *
     * @param type     课程类型
     * @param page     pageNumber
     * @param pageSize pageSize
     * @param mHandler 回调
     */
    public static void getCommentList(int type, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/lessonSubject/getCommentList", params, mHandler);
    }

    /**
     * 获取课程目录
     *
     * @param id       课程id
     * @param userId   用户id
     * @param mHandler 回调
     */
    public static void getCatalogInfo(String id, String userId, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("userId", userId);
        ApiHttpClient.post("/lessonSubject/getCatalogInfo", params, mHandler);
    }

    /**
     * 获取留言板
     *
     * @param id         课程id
     * @param page       pageNumber
     * @param pageSize   pageSize
     * @param userId     用户id
     * @param mHandler  回调
     */
    public static void getSubjectCommentInfo(String id, int page, int pageSize, String userId, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("userId", userId);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/lessonSubject/getCommentInfo", params, mHandler);
    }

    /**
     * 获取老师邀请回复
     *
     * @param id         课程id
     * @param page       pageNumber
     * @param pageSize   pageSize
     * @param userId     用户id
     * @param mHandler  回调
     */
    public static void getApplyCommentInfo(String id, int page, int pageSize, String userId, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("userId", userId);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/lessonSubject/getApplyComment", params, mHandler);
    }

    /**
     * 收藏 /取消收藏
     *
     * @param userId   用户id
     * @param courseId 课程id
     * @param type     收藏或取消收藏
     * @param callback 回调
     */
    public static void addCollect(String userId, String courseId, int type, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("courseId", courseId);
        params.put("type", type);
        ApiHttpClient.post("/lessonSubject/addCollect", params, callback);
    }

    /**
     * 点赞
     *
     * @param id       课程id
     * @param userId   用户id
     * @param type     点赞或取消点赞
     * @param callback 回调
     */
    public static void addLikeCourse(String id, String userId, int type, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("userId", userId);
        params.put("type", type);
        ApiHttpClient.post("/lessonSubject/addLike", params, callback);
    }

    /**
     * 评论
     *
     * @param courseId       课程id
     * @param username       评论人名字
     * @param commentContet  评论内容
     * @param tousername     被评论人
     * @param parentID       父评论id
     * @param callback       回调
     */
    public static void publishComment(String courseId,String username, String commentContet, String tousername, String parentID, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        params.put("username", username);
        params.put("commentContent", commentContet);
        params.put("tousername", tousername);
        params.put("parentId", parentID);
        Logger.e("===" +tousername+","+parentID);
        ApiHttpClient.post("/lessonSubject/publishComment", params, callback);
    }

    /**
     * 回复评论
     *
     * @param courseId       课程id
     * @param fromUserId     评论人id
     * @param commentContet  评论内容
     * @param toUserId       被回复人id
     * @param parentID       父评论id
     * @param callback       回调
     */
    public static void publishCommentComment(String courseId,String fromUserId, String commentContet, String toUserId, String parentID, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        params.put("fromUserId", fromUserId);
        params.put("commentContent", commentContet);
        params.put("toUserId", toUserId);
        params.put("parentId", parentID);
        Logger.e("===" +toUserId+","+parentID);
        ApiHttpClient.post("/lessonSubject/publishCommentComment", params, callback);
    }

    /**
     * 搜索
     *
     * @param page     pageNumber
     * @param pageSize pageSize
     * @param mHandler  回调
     * @param type     搜索类型
     * @param search   搜索字段
     */
    public static void searchCourse(String search, int type, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("search", search);
        params.put("type", type);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/user/search", params, mHandler);
    }

    /**
     * 关注老师列表/搜索老师
     *
     * @param page     pageNumber
     * @param pageSize pageSize
     * @param name     老师姓名
     * @param mHandler  回调
     */
    public static void getTeacherList(int page, int pageSize, String name, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("pageNumber", page);
        params.put("name", name);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/comment/teachers", params, mHandler);
    }

    /**
     * 老师点评
     *
     * @param page      pageNumber
     * @param pageSize  每页显示条数
     * @param teacherID 老师id
     * @param type      批改状态
     * @param mHandler  回调
     */
    public static void getTeacherCourse(int type, String teacherID, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("teacherID", teacherID);
        params.put("type", type);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/comment/teacherCourse", params, mHandler);
    }

    /**
     * 关注/取消关注老师
     *
     * @param fromUserId   关注人id
     * @param fromUsername 关注人名字
     * @param toUserId     被关注人id
     * @param toUsername   被关注人名字
     * @param action       关注或取消关注
     * @param callback     回调
     */
    public static void addFoucs(String fromUserId, String fromUsername, String toUserId, String toUsername, int action, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("fromUserId", fromUserId);
        params.put("fromUsername", fromUsername);
        params.put("toUserId", toUserId);
        params.put("toUsername", toUsername);
        params.put("action", action);
        ApiHttpClient.post("/comment/foucs", params, callback);
    }

    /**
     * 请老师点评详情
     *
     * @param id       课程id
     * @param userId   用户id
     * @param callback 回调
     */
    public static void getApplyDetail(String id, String userId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("userId", userId);
        ApiHttpClient.post("/lessonSubject/getApplyDetail", params, callback);
    }

    /**
     * 待评论点评详情
     *
     * @param id       申请id
     * @param callback 回调
     */
    public static void getWaitCommentDetail(String id, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("applyId", id);
        ApiHttpClient.post("/personCenter/waitComment", params, callback);
    }

    /**
     * 播放点评详情
     *
     * @param id     课程id
     * @param userId 用户id
     * @param callback 回调
     */
    public static void getCommentDetail(String id, String userId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("userId", userId);
        ApiHttpClient.post("/lessonSubject/getCommentDetail", params, callback);
    }

    /**
     * 获取首页新鲜点评
     *
     * @param callback 回调
     */
    public static void getNewComment(JsonResponseCallback<BizResult> callback) {
        ApiHttpClient.get("/lessonSubject/getNewComment", null, callback);
    }

    /**
     * 意见反馈
     *
     * @param courseId    课程id
     * @param courseType  课程类型
     * @param username    用户名
     * @param backContent 内容
     * @param backType    标签
     * @param tel         电话
     * @param callback    回调
     */
    public static void publishFeedBack(String courseId, int courseType, String username, String backContent, String backType, String tel, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("courseId", courseId);
        params.put("courseType", courseType);
        params.put("backType", backType);
        params.put("backContent", backContent);
        params.put("tel", tel);
        ApiHttpClient.post("/lessonSubject/publishFeedBack", params, callback);
    }

    /**
     * 申请老师点评
     *
     * @param courseId    点评课程id
     * @param payType     支付方式
     * @param orderPrice  支付金额
     * @param orderType   商品类型
     * @param teacherId   老师id
     * @param teacherName 老师名字
     * @param userId      用户id
     * @param userName    用户名字
     * @param orderTitle  标题
     * @param callback    回调
     */
    public static void applyCommentOrder(String courseId, int payType, String orderPrice, int orderType, String teacherId, String teacherName, String userId, String userName, String orderTitle, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        params.put("teacherId", teacherId);
        params.put("teacherName", teacherName);
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("payType", payType);
        params.put("orderPrice", orderPrice);
        params.put("orderType", orderType);
        params.put("orderTitle", orderTitle);
        ApiHttpClient.post("/comment/applyComment", params, callback);
    }

    /**
     * 获取已点评课程列表
     *
     * @param userId     用户id
     * @param pageNumber pageNumber
     * @param pageSize   pageSize
     * @param callback   回调
     */
    public static void getMyCommentCourseList(String userId, int pageNumber, int pageSize, MyTextHttpResponseHandler callback) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/lessonSubject/getMyCommentCourse", params, callback);
    }

    /**
     * 获取待点评课程列表
     *
     * @param userId     用户id
     * @param pageNumber pageNumber
     * @param pageSize   pageSize
     * @param callback   回调
     */
    public static void getMyWaitCommentList(String userId, int pageNumber, int pageSize, MyTextHttpResponseHandler callback) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/lessonSubject/getMyWaitCommentCourse", params, callback);
    }

    /**
     * 编辑修改头像
     * @param context
     * @param id
     * @param imgFile
     * @param callback
     */
    public static void editHeadImg(Context context, String id, File imgFile, MyTextHttpResponseHandler callback) {
        try {
            RequestParams params = new RequestParams();
            params.put("uid", id);
            params.put("img", imgFile);
            ApiHttpClient.getClient().post(ApiHttpClient.getAbsoluteApiUrl("/index/editHeadImg"), params, callback);
        } catch (FileNotFoundException e){
            e.printStackTrace();
            ToastUtils.showToast(context, "图片文件不存在！");
        }
    }


    /**
     * 获取我的关注列表
     *
     * @param id       用户ID
     * @param page     pageNumber
     * @param pageSize pageSize
     * @param mHandler  回调
     */
    public static void getMyFocusList(String id, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/myFocus", params, mHandler);
    }

    /**
     * 获取我的好友列表
     *
     * @param id       用户id
     * @param page     pageNumber
     * @param pageSize pageSize
     * @param mHandler  回调
     */
    public static void getMyFriendsList(String id, int page, int pageSize,  MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/myFriends", params, mHandler);
    }

    /**
     * 获取我的订单列表
     *
     * @param id       用户id
     * @param page     pageNumber
     * @param pageSize pageSize
     * @param mHandler  回调
     */
    public static void getMyOrdersList(String id, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/myOrdersList", params, mHandler);
    }

    /**
     * 获取我的订单详情
     *
     * @param orderSn  订单号
     * @param mHandler  回调
     */
    public static void getMyOrdersDetail(String orderSn, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderSn);
        ApiHttpClient.post("/personCenter/myOrders", params, mHandler);
    }

    /**
     * 获取申请退款详情信息
     *
     * @param orderId  订单号
     * @param userId   用户id
     * @param mHandler  回调
     */
    public static void getApplyRefundDetail(String orderId, String userId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("userId", userId);
        ApiHttpClient.post("/personCenter/applyRefund", params, mHandler);
    }

    /**
     * 发起退款申请信息
     *
     * @param orderId  订单id
     * @param refundType  退款类型
     * @param refundAmount  退款金额
     * @param orderTitle  订单标题
     * @param orderSn  订单编号
     * @param username  用户名
     * @param refundContent  退款理由
     * @param mHandler   回调
     */
    public static void sendApplyRefund(String orderId, int refundType, String refundAmount, String orderTitle, String orderSn, String username, String refundContent, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("refundType", refundType);
        params.put("refundAmount", refundAmount);
        params.put("orderTitle", orderTitle);
        params.put("orderSn", orderSn);
        params.put("username", username);
        params.put("refundContent", refundContent);
        ApiHttpClient.post("/personCenter/submitApply", params, mHandler);
    }

    /**
     * 获取精品课详细介绍
     *
     * @param topics_id  课程id
     * @param userId    用户id
     * @param mHandler    回调
     */
    public static void getTopicsDetail(String topics_id,String userId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", topics_id);
        params.put("userId", userId);
        ApiHttpClient.post("/lessonSubject/getDetail", params, mHandler);
    }

    /**
     * 获取精品课下载信息
     *
     * @param topics_id  课程id
     * @param callback    回调
     */
    public static void getDataDownload(String topics_id, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("id", topics_id);
        ApiHttpClient.post("/lessonSubject/getDataDownload", params, callback);
    }

    /**
     * 获取老师个人主页数据
     *
     * @param teacher_id  老师id
     * @param userId      用户id
     * @param mHandler    回调
     */
    public static void getTeacherHomePage(String teacher_id,String userId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("teacherID", teacher_id);
        params.put("userID", userId);
        ApiHttpClient.post("/comment/teacherHomePage", params, mHandler);
    }

    /**
     * 获取学生个人主页数据
     *
     * @param student_id  学生id
     * @param userId      用户id
     * @param mHandler    回调
     */
    public static void getStudentHomePage(String student_id,String userId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("studentID", student_id);
        params.put("userID", userId);
        ApiHttpClient.post("/comment/studentHomePage", params, mHandler);
    }

    /**
     * 获取我的已点评列表
     *
     * @param id          用户id
     * @param page        pageNumber
     * @param pageSize    pageSize
     * @param mHandler    回调
     */
    public static void getMyCommentCourse(String id, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", id);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/getCommentCourse", params, mHandler);
    }

    /**
     * 获取我的课程列表
     *
     * @param id          用户id
     * @param page        pageNumber
     * @param pageSize    pageSize
     * @param mHandler    回调
     */
    public static void getMyCourseList(String id, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", id);
        params.put("type", 1);
        params.put("flag", 0);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/getCourse", params, mHandler);
    }

    /**
     * 我的收藏/点赞
     *
     * @param id          用户id
     * @param type        类型
     * @param page        pageNumber
     * @param pageSize    pageSize
     * @param mHandler    回调
     */
    public static void getCollectionInfoList(String id,int type, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", id);
        params.put("type", type);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/getCollectionInfo", params, mHandler);
    }

    /**
     * 投诉
     *
     * @param uid         用户id
     * @param content     内容
     * @param contact     联系方式
     * @param mHandler    回调
     */
    public static void sendUserComplaint(String uid, String content, String contact, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("content", content);
        params.put("contact", contact);
        ApiHttpClient.post("/user/complaint", params, mHandler);
    }

    /**
     * 消息盒子
     *
     * @param username   用户名
     * @param pageNumber  pageNumber
     * @param pageSize    pageSize
     * @param mHandler    回调
     */
    public static void getCommentInfo(String username, int pageNumber, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/getCommentInfo", params, mHandler);
    }

    /**
     * 获取通知消息
     *
     * @param username   用户名
     * @param pageNumber  pageNumber
     * @param pageSize    pageSize
     * @param mHandler    回调
     */
    public static void getNoticeInfo(String username, int pageNumber, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/getNoticeInfo", params, mHandler);
    }

    /**
     * 上传完成后,保存点评数据
     *
     * @param courseTitle 点评课程标题
     * @param teacherId   老师id
     * @param userId      用户id
     * @param orderSn     订单号
     * @param fileID      文件id
     * @param message      文件的描述
     * @param messageId    消息id
     * @param callback     回调
     */
    public static void finishUpload(String courseTitle,String message, String teacherId, String userId, String orderSn, String fileID,String messageId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("courseTitle", courseTitle);
        params.put("teacherId", teacherId);
        params.put("userId", userId);
        params.put("orderSn", orderSn);
        params.put("fileID", fileID);
        params.put("message", message);
        params.put("messageId", messageId);
        ApiHttpClient.post("/comment/finishUpload", params, callback);
    }

    /**
     * 获取我的点评视频列表
     *
     * @param userId   用户id
     * @param pageNumber  pageNumber
     * @param pageSize    pageSize
     * @param mHandler    回调
     */
    public static void getMyApplyVideo(String userId, int pageNumber, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        params.put("type", "0");
        ApiHttpClient.post("/personCenter/getMyApplyVideo", params, mHandler);
    }

    /**
     *
     * 检查APP版本更新
     * @param currentRelease    当前应用的版本号
     */
    public static void checkAppVersion(String currentRelease, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("currentRelease", currentRelease);
        ApiHttpClient.post("/release/getNewRelease", params, callback);
    }

    /**
     * 改变点评回复已读状态
     *
     * @param id    消息id
     */
    public static void changeRead(String id, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        ApiHttpClient.post("/personCenter/changeRead", params, callback);
    }

    /**
     * 生成支付宝支付订单info
     *
     * @param orderSn  订单号
     * @param subject  订单标题
     * @param body    商品描述
     * @param total_fee  金额
     * @param callback    回调
     */
    public static void getAliPayOrderInfo(String orderSn,String subject,String body,String total_fee , MyTextHttpResponseHandler callback) {
        RequestParams params = new RequestParams();
        params.put("out_trade_no", orderSn);
        params.put("subject", subject);
        params.put("body", body);
        params.put("total_fee", total_fee);
        ApiHttpClient.post("/alipay/getSign.php", params, callback);
    }

    /**
     * 生成微信支付订单info
     *
     * @param orderSn  订单号
     * @param body    商品描述
     * @param total_fee  金额
     * @param callback    回调
     */
    public static void getWxPayOrderInfo(String orderSn,String body,String total_fee , MyTextHttpResponseHandler callback) {
        RequestParams params = new RequestParams();
        params.put("out_trade_no", orderSn);
        params.put("body", body);
        params.put("total_fee", total_fee);
        ApiHttpClient.post("/wxpay/getSign.php", params, callback);
    }

    /**
     *
     * 增加课程的观看次数
     * @param userId    用户id
     * @param courseId  课程id
     * @param chapterId 章节id
     */
    public static void addCourseView(String userId, String courseId, String chapterId, MyTextHttpResponseHandler callback) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("courseId", courseId);
        params.put("chapterId", chapterId);
        ApiHttpClient.post("/lessonSubject/addCourseView", params, callback);
    }

    // 添加播放量数据
    public static void addCommentCourseView(String userId, String courseId, MyTextHttpResponseHandler callback) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("courseId", courseId);
        ApiHttpClient.post("/lessonSubject/addCommentCourseView", params, callback);
    }

    /**
     * 删除消息
     *
     * @param id    消息id
     * @param callback    回调
     */
    public static void deleteNotice(String id , JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        ApiHttpClient.post("/personCenter/deleteNotice", params, callback);
    }

    /**
     * 删除点评
     *
     * @param id    点评id
     * @param type    点评类型
     * @param callback    回调
     */
    public static void deleteComment(String id, int type,JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", type);
        ApiHttpClient.post("/lessonSubject/deleteComment", params, callback);
    }
}
