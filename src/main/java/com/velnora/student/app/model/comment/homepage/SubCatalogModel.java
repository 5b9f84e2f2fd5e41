/*
 * Entity describing one catalog sub-entry: an id, a title, low, medium and high quality course
 * paths, a picture path, a learned flag and an integer try-learn field. Every field starts null,
 * false or zero until it is set.
 */
package com.velnora.student.app.model.comment.homepage;

import com.seldeno.mayi.base.model.Entity;

public class SubCatalogModel extends Entity {
    private String id;
    private String title;
    private String courseLowPath;
    private String courseMediumPath;
    private String courseHighPath;
    private String coursePic;
    /**
     * isLearn is a boolean, but isTryLearn is an int, so callers compare getIsTryLearn against
     * numbers; this class gives no meaning to its values.
     */
    private boolean isLearn;
    private int isTryLearn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public int getIsTryLearn() {
        return isTryLearn;
    }

    public void setIsTryLearn(int isTryLearn) {
        this.isTryLearn = isTryLearn;
    }

    /**
     * The accessors for the boolean are isLearn and setLearn, unlike the getIsTryLearn and
     * setIsTryLearn pair used for the int field.
     */
    public boolean isLearn() {
        return isLearn;
    }

    public void setLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }

}
