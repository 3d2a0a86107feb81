/*
 * Callback that receives the User found by email or just created.
 */
package com.pelvilin.mats.helper;

import com.pelvilin.mats.entity.User;

public interface LoginUser {
	 void onUserLogin(User user);
}
