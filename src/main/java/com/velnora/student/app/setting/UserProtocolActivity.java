/*
 * Declares an empty class that has no members and no behavior.
 */
package com.velnora.student.app.setting;

public class UserProtocolActivity {

}
