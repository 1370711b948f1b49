/*
 * Adds no members, so a login response carries exactly the UserModel fields.
 */
package com.dx.carmany.model.resp_data;

import com.dx.carmany.module.common.user.UserModel;

public class LoginResponseData extends UserModel {
}
