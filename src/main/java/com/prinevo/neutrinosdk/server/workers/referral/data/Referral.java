package com.prinevo.neutrinosdk.server.workers.referral.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;
import java.util.Date;

import net.minidev.json.JSONObject;

/**
 * Wil show user a brief info about referral
 */
public class Referral implements Serializable {
  /**
   * Referral's id
   */
  private long id;
  /**
   * Here u can get a direct link to referral's profile's.
   */
  private String userURL;
  private String userName;
  private String avatarURL;
  /**
   * Which time user was invited
   */
  private Date invitationDate;
  /**
   * An amount of crystals, earned from this referral
   */
  private int earnedCrystals;
  /**
   * Information about next referral reward
   */
  private NextInviterReward nextInviterReward;
  /**
   * Id of the relation with this referral
   */
  private long relationId;

  /**
   * Usual empty constructor
   */
  public Referral() {
  }

  /**
   * References are stored as given. The Date is not copied, so a caller that later changes its
   * Date also changes this referral's invitationDate.
   */
  public Referral(long id, String userURL, String userName, String avatarURL, Date invitationDate, int earnedCrystals, NextInviterReward nextInviterReward, long relationId) {
    this.id = id;
    this.userURL = userURL;
    this.userName = userName;
    this.avatarURL = avatarURL;
    this.invitationDate = invitationDate;
    this.earnedCrystals = earnedCrystals;
    this.nextInviterReward = nextInviterReward;
    this.relationId = relationId;
  }

  /**
   * Referral's id
   */
  public long getId() {
    return id;
  }

  /**
   * Referral's id
   */
  public void setId(long id) {
    this.id = id;
  }

  /**
   * Here u can get a direct link to referral's profile's.
   */
  public String getUserURL() {
    return userURL;
  }

  /**
   * Here u can get a direct link to referral's profile's.
   */
  public void setUserURL(String userURL) {
    this.userURL = userURL;
  }

  /**
   * Referral's name
   */
  public String getUserName() {
    return userName;
  }

  /**
   * Referral's name
   */
  public void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * Referral's avatar
   */
  public String getAvatarURL() {
    return avatarURL;
  }

  /**
   * Referral's avatar
   */
  public void setAvatarURL(String avatarURL) {
    this.avatarURL = avatarURL;
  }

  /**
   * Date of this relation
   */
  public Date getInvitationDate() {
    return invitationDate;
  }

  /**
   * Date of this relation
   */
  public void setInvitationDate(Date invitationDate) {
    this.invitationDate = invitationDate;
  }

  /**
   * Total amount of crystals, earned from this referral
   */
  public int getEarnedCrystals() {
    return earnedCrystals;
  }

  /**
   * Total amount of crystals, earned from this referral
   */
  public void setEarnedCrystals(int earnedCrystals) {
    this.earnedCrystals = earnedCrystals;
  }

  /**
   * Information about reward for this referral
   */
  public NextInviterReward getNextInviterReward() {
    return nextInviterReward;
  }

  /**
   * Information about reward for this referral
   */
  public void setNextInviterReward(NextInviterReward nextInviterReward) {
    this.nextInviterReward = nextInviterReward;
  }

  /**
   * Id of the relation with this referral
   */
  public long getRelationId() {
    return relationId;
  }

  /**
   * Id of the relation with this referral
   */
  public void setRelationId(long relationId) {
    this.relationId = relationId;
  }

  /**
   * Writes the same eight keys that parseFromJSON reads back, so a key renamed here must be
   * renamed there too. It needs invitationDate and nextInviterReward to be set; after the empty
   * constructor both are null and this throws NullPointerException.
   */
  public JSONObject toJSON() {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("id", id);
    jsonObject.put("userURL", userURL);
    jsonObject.put("userName", userName);
    jsonObject.put("avatarURL", avatarURL);
    // The date goes out as milliseconds since the epoch, not as text. For example, an invitation
    // at 1970-01-01T00:00:01Z is written as 1000.
    jsonObject.put("invitationDate", invitationDate.getTime());
    jsonObject.put("earnedCrystals", earnedCrystals);
    // The reward is nested as its own JSON object rather than flattened into this one.
    jsonObject.put("nextInviterReward", nextInviterReward.toJSON());
    jsonObject.put("relationId", relationId);
    return jsonObject;
  }

  /**
   * This is the inverse of toJSON. A nested "nextInviterReward" object and a millisecond
   * "invitationDate" are expected.
   */
  public static Referral parseFromJSON(JSONObject jsonObject) {
    final long id = JSONHelper.takeLong("id",jsonObject);
    final String userURL = JSONHelper.takeString("userURL",jsonObject);
    final String userName = JSONHelper.takeString("userName",jsonObject);
    final String avatarURL = JSONHelper.takeString("avatarURL",jsonObject);
    // This turns the epoch milliseconds written by toJSON back into a Date.
    final Date invitationDate = new Date(JSONHelper.takeLong("invitationDate",jsonObject));
    final int earnedCrystals = JSONHelper.takeInt("earnedCrystals",jsonObject);
    final NextInviterReward nextInviterReward = NextInviterReward.parseFromJSON(JSONHelper.takeJSON("nextInviterReward",jsonObject));
    final long relationId = JSONHelper.takeLong("relationId",jsonObject);
    return new Referral(id, userURL, userName, avatarURL, invitationDate, earnedCrystals, nextInviterReward, relationId);
  }

  @Override
  public String toString() {
    // The date prints in Date's own text form here, while toJSON uses milliseconds.
    return "Referral{" +
            "id=" + id +
            ", userURL='" + userURL + '\'' +
            ", userName='" + userName + '\'' +
            ", avatarURL='" + avatarURL + '\'' +
            ", invitationDate=" + invitationDate +
            ", earnedCrystals=" + earnedCrystals +
            ", nextInviterReward=" + nextInviterReward +
            ", relationId=" + relationId +
            '}';
  }
}
