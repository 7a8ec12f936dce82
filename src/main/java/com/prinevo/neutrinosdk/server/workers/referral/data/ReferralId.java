/*
 * Wraps one referral id and carries it to and from a JSON object whose only key is "id"; toJSON
 * writes that key and parseFromJSON reads it back, so a round trip keeps the value.
 */
package com.prinevo.neutrinosdk.server.workers.referral.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

/**
 * Contains referral's id
 */
public class ReferralId {
  /**
   * Identifier of referral
   */
  private long id;

  /**
   * Usual constructor
   * @param id referral id
   */
  public ReferralId(long id) {
    this.id = id;
  }

  /**
   * Referral id
   */
  public long getId() {
    return id;
  }

  @Override
  public String toString() {
    // An id of 7, for example, prints as ReferralId{id=7}.
    return "ReferralId{" +
            "id=" + id +
            '}';
  }

  public JSONObject toJSON() {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("id", id);
    return jsonObject;
  }

  public static ReferralId parseFromJSON(JSONObject jsonObject) {
    final long id = JSONHelper.takeLong("id",jsonObject);
    return new ReferralId(id);
  }
}
