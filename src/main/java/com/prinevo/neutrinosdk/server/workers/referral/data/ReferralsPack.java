package com.prinevo.neutrinosdk.server.workers.referral.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Pack of referrals
 */
public class ReferralsPack implements Serializable {
  /**
   * Usual list of referrals
   */
  private List<Referral> referrals;
  /**
   * Does this pack of referral has next with other referrals
   */
  private boolean hasNext;
  /**
   * Does this pack of referral has previous with other referrals
   */
  private boolean hasPrevious;

  /**
   * Usual empty constructor
   */
  public ReferralsPack() {
  }

  /**
   * Usual constructor
   */
  public ReferralsPack(List<Referral> referrals, boolean hasNext, boolean hasPrevious) {
    this.referrals = referrals;
    this.hasNext = hasNext;
    this.hasPrevious = hasPrevious;
  }

  /**
   * Usual list of referrals
   */
  public List<Referral> getReferrals() {
    return referrals;
  }

  /**
   * Usual list of referrals
   */
  public void setReferrals(List<Referral> referrals) {
    this.referrals = referrals;
  }

  /**
   * Does this pack of referral has next with other referrals
   */
  public boolean isHasNext() {
    return hasNext;
  }

  /**
   * Does this pack of referral has next with other referrals
   */
  public void setHasNext(boolean hasNext) {
    this.hasNext = hasNext;
  }

  /**
   * Does this pack of referral has previous with other referrals
   */
  public boolean isHasPrevious() {
    return hasPrevious;
  }

  /**
   * Does this pack of referral has previous with other referrals
   */
  public void setHasPrevious(boolean hasPrevious) {
    this.hasPrevious = hasPrevious;
  }

  @Override
  public String toString() {
    return "ReferralsPack{" +
            "referrals=" + referrals +
            ", hasNext=" + hasNext +
            ", hasPrevious=" + hasPrevious +
            '}';
  }

  /**
   * The referrals list must be non-null; after the empty constructor it is null and the loop
   * throws NullPointerException. An empty list is written as an empty array. List order is kept in
   * the array.
   */
  public JSONObject toJSON() {
    JSONObject jsonObject = new JSONObject();
    JSONArray referralsArray = new JSONArray();
    for (Referral referral : referrals)
      referralsArray.add(referral.toJSON());

    jsonObject.put("referrals", referralsArray);
    jsonObject.put("hasNext", hasNext);
    jsonObject.put("hasPrevious", hasPrevious);
    return jsonObject;
  }

  /**
   * This is the inverse of toJSON and keeps array order, so page contents come back in the order
   * they were sent.
   */
  public static ReferralsPack parseFromJSON(JSONObject jsonObject) {
    final JSONArray referralsArray = JSONHelper.takeJSONArray("referrals",jsonObject);
    final List<Referral> referrals = new ArrayList<>(referralsArray.size());
    // The double cast treats every array element as a JSONObject. An element of another type
    // throws ClassCastException during the loop.
    for (JSONObject jObj : (Iterable<JSONObject>) (Iterable) referralsArray) {
      referrals.add(Referral.parseFromJSON(jObj));
    }
    final boolean hasNext = JSONHelper.takeBool("hasNext",jsonObject);
    final boolean hasPrevious = JSONHelper.takeBool("hasPrevious",jsonObject);
    return new ReferralsPack(referrals, hasNext, hasPrevious);
  }
}
