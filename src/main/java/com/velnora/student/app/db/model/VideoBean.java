/*
 * Maps one row of the video_record table that QinshengDB reads and writes. Each @Column field is
 * stored under the column name given, which often differs from the Java name, and id is the @Id
 * primary key. QinshengDB filters rows by userId and state and sorts them by create_time, so those
 * three columns decide which records its lists return. The getters and setters copy values in and
 * out with no checks.
 */
package com.velnora.student.app.db.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.seldeno.mayi.base.model.Entity;

/**
 * 数据库中视频录制记录表的实体类
 *
 */
@Table(name = "video_record")
public class VideoBean extends Entity {
	private static final long serialVersionUID = 1L;



	/**
	 * Primary key that QinshengDB.findVideoBean looks up and that delete and update use to find
	 * the row.
	 */
	@Id(column = "id")
	private int id;
	/**
	 * Compared with the operator id in both QinshengDB list queries, so each list holds one user's
	 * rows.
	 */
	@Column(column = "userId")
    private int userId;
	@Column(column = "teacher_id")
    private String teacherId;
	@Column(column = "order_sn")
	private String orderSn;
	@Column(column = "message")
	private String message;
	/**
	 * Status code that QinshengDB filters on: loadVideoBean needs an exact match and
	 * loadAllVideoBean a range that stops below 5.
	 */
	@Column(column = "state")
	private int state;
	@Column(column = "video_progress")
	private int video_progress; //录制进度
	@Column(column = "video_size")
	private long video_size; //视频大小
	/**
	 * Three course media paths sit in separate columns, one for each quality level.
	 */
	@Column(column = "courseLowPath")
	private String courseLowPath;
	@Column(column = "courseMediumPath")
	private String courseMediumPath;
	@Column(column = "courseHighPath")
	private String courseHighPath;
	@Column(column = "video_path")
	private String video_path;
	@Column(column = "video_model")
	private String video_model;
	/**
	 * Numeric time that both QinshengDB list queries sort on; created_at below is a separate
	 * string column.
	 */
	@Column(column = "create_time")
	private long create_time;
	@Column(column = "created_at")
	private String created_at;
	private String updated_at;
	@Column(column = "courseTitle")
	private String courseTitle;
	@Column(column = "teacher_name")
	private String teacherName;
	@Column(column = "teacher_pic")
	private String teacherPic;
	/**
	 * The Java name company is stored under the column teacher_company.
	 */
	@Column(column = "teacher_company")
	private String company;
	@Column(column = "coursePic")
	private String coursePic;
	@Column(column = "messageId")
	private String messageId;


	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}


	public String getCoursePic() {
		return coursePic;
	}

	public void setCoursePic(String coursePic) {
		this.coursePic = coursePic;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherPic() {
		return teacherPic;
	}

	public void setTeacherPic(String teacherPic) {
		this.teacherPic = teacherPic;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getVideo_model() {
		return video_model;
	}

	public void setVideo_model(String video_model) {
		this.video_model = video_model;
	}

	public String getVideo_path() {
		return video_path;
	}

	public void setVideo_path(String video_path) {
		this.video_path = video_path;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getVideo_size() {
		return video_size;
	}

	public void setVideo_size(long video_size) {
		this.video_size = video_size;
	}

	public int getVideo_progress() {
		return video_progress;
	}

	public void setVideo_progress(int video_progress) {
		this.video_progress = video_progress;
	}


	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getCourseLowPath() {
		return courseLowPath;
	}

	public void setCourseLowPath(String courseLowPath) {
		this.courseLowPath = courseLowPath;
	}

	public String getCourseMediumPath() {
		return courseMediumPath;
	}

	public void setCourseMediumPath(String courseMediumPath) {
		this.courseMediumPath = courseMediumPath;
	}

	public String getCourseHighPath() {
		return courseHighPath;
	}

	public void setCourseHighPath(String courseHighPath) {
		this.courseHighPath = courseHighPath;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
}
