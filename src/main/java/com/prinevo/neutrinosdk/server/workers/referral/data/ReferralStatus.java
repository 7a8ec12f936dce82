package com.prinevo.neutrinosdk.server.workers.referral.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * Contains information about can a user specify his inviter or not
 */
public class ReferralStatus implements Serializable {

  /**
   * With this field, user/developer can understand can he specify his inviter or not.
   */
  private boolean canSpecifyInviter;

  /**
   * Empty constructor
   */
  public ReferralStatus() {
  }

  /**
   * Usual constructor
   */
  public ReferralStatus(boolean canSpecifyInviter) {
    this.canSpecifyInviter = canSpecifyInviter;
  }

  /**
   * With this field, user/developer can understand can he specify his inviter or not.
   */
  public boolean isCanSpecifyInviter() {
    return canSpecifyInviter;
  }

  /**
   * With this field, user/developer can understand can he specify his inviter or not.
   */
  public void setCanSpecifyInviter(boolean canSpecifyInviter) {
    this.canSpecifyInviter = canSpecifyInviter;
  }

  /**
   * The key "canSpecifyInviter" must match the one parseFromJSON reads.
   */
  public JSONObject toJSON() {
    final JSONObject jsonObject = new JSONObject();
    jsonObject.put("canSpecifyInviter",canSpecifyInviter);
    return jsonObject;
  }

  /**
   * An instance built with the empty constructor holds false. This method instead takes the value
   * from the "canSpecifyInviter" key.
   */
  public static ReferralStatus parseFromJSON(JSONObject jEl) {
    final boolean canSpecifyInviter = JSONHelper.takeBool("canSpecifyInviter",jEl);
    return new ReferralStatus(canSpecifyInviter);
  }

  @Override
  public String toString() {
    return "ReferralStatus{" +
            "canSpecifyInviter=" + canSpecifyInviter +
            '}';
  }
}
