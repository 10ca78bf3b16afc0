/*
 * Maps a password to a marker saying only whether it is null (returns null), empty, blank or set,
 * hiding the value itself.
 */
package com.sap.prd.base.context.credentials.tools;

import com.sap.prd.base.util.StringUtils;

public class PasswordCensor {

  public static String censor(String password) {
    if (password == null) {
      return null;
    } else if (StringUtils.isEmpty(password)) {
      return "<empty>";
    } else if (StringUtils.isBlank(password)) {
      return "<blank>";
    } else {
      // password entered and not blank
      return "<set>";
    }
  }

}
