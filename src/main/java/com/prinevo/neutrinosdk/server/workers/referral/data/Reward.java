package com.prinevo.neutrinosdk.server.workers.referral.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * Reward, that users can consumes
 */
public class Reward implements Serializable {
  /**
   * Identity of this reward
   */
  private long id;
  /**
   * Text name of reward
   */
  private String name;
  /**
   * Title of this reward
   */
  private String title;
  /**
   * Referral crystals, required for getting this award
   */
  private int needReferralCrystals;
  /**
   * Crystals, that inviter will got for this reward
   */
  private int crystalsRewardForInviter;
  /**
   * Energy, that inviter will got for this reward
   */
  private double energyRewardForInviter;
  /**
   * Rank of this reward
   */
  private int rank;

  /**
   * Empty constructor
   */
  public Reward() {
  }

  /**
   * Usual constructor
   */
  public Reward(long id, String name, String title, int needReferralCrystals, int crystalsRewardForInviter, double energyRewardForInviter, int rank) {
    // The argument order is id, name, title, needReferralCrystals, crystalsRewardForInviter,
    // energyRewardForInviter, rank. The two String arguments and the first two int arguments share
    // a type, so swapping either pair still compiles but stores each value in the wrong field.
    this.id = id;
    this.name = name;
    this.title = title;
    this.needReferralCrystals = needReferralCrystals;
    this.crystalsRewardForInviter = crystalsRewardForInviter;
    this.energyRewardForInviter = energyRewardForInviter;
    this.rank = rank;
  }

  /**
   * Identity of this reward
   */
  public long getId() {
    return id;
  }

  /**
   * Identity of this reward
   */
  public void setId(long id) {
    this.id = id;
  }

  /**
   * Text name of reward
   */
  public String getName() {
    return name;
  }

  /**
   * Text name of reward
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Referral crystals, required for getting this award
   */
  public int getNeedReferralCrystals() {
    return needReferralCrystals;
  }

  /**
   * Referral crystals, required for getting this award
   */
  public void setNeedReferralCrystals(int needReferralCrystals) {
    this.needReferralCrystals = needReferralCrystals;
  }

  /**
   * Crystals, that inviter will got for this reward
   */
  public int getCrystalsRewardForInviter() {
    return crystalsRewardForInviter;
  }

  /**
   * Crystals, that inviter will got for this reward
   */
  public void setCrystalsRewardForInviter(int crystalsRewardForInviter) {
    this.crystalsRewardForInviter = crystalsRewardForInviter;
  }

  /**
   * Energy, that inviter will got for this reward
   */
  public double getEnergyRewardForInviter() {
    return energyRewardForInviter;
  }

  /**
   * Energy, that inviter will got for this reward
   */
  public void setEnergyRewardForInviter(double energyRewardForInviter) {
    this.energyRewardForInviter = energyRewardForInviter;
  }

  /**
   * Title of this reward
   */
  public String getTitle() {
    return title;
  }

  /**
   * Title of this reward
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Rank of this reward
   */
  public int getRank() {
    return rank;
  }

  /**
   * Rank of this reward
   */
  public void setRank(int rank) {
    this.rank = rank;
  }

  /**
   * Writes all seven fields under the same keys that parseFromJSON reads, so the two must change
   * together.
   */
  public JSONObject toJSON() {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("id", id);
    jsonObject.put("name", name);
    jsonObject.put("title", title);
    jsonObject.put("needReferralCrystals", needReferralCrystals);
    jsonObject.put("crystalsRewardForInviter", crystalsRewardForInviter);
    // Energy is a double, unlike the int crystal amounts, so it can carry a fraction such as 0.5.
    jsonObject.put("energyRewardForInviter", energyRewardForInviter);
    jsonObject.put("rank", rank);
    return jsonObject;
  }

  /**
   * The values are passed to the constructor in its declared order; see the note on the
   * constructor about pairs of the same type.
   */
  public static Reward parseFromJSON(JSONObject jsonObject) {
    final long id = JSONHelper.takeLong("id",jsonObject);
    final String name = JSONHelper.takeString("name",jsonObject);
    final String title = JSONHelper.takeString("title",jsonObject);
    final int needReferralCrystals = JSONHelper.takeInt("needReferralCrystals",jsonObject);
    final int crystalsRewardForInviter = JSONHelper.takeInt("crystalsRewardForInviter",jsonObject);
    // This is read with takeDouble, not takeInt, to keep any fractional part written by toJSON.
    final double energyRewardForInviter = JSONHelper.takeDouble("energyRewardForInviter",jsonObject);
    final int rank = JSONHelper.takeInt("rank",jsonObject);
    return new Reward(id, name, title, needReferralCrystals, crystalsRewardForInviter, energyRewardForInviter, rank);
  }

  @Override
  public String toString() {
    return "Reward{" +
            "id=" + id +
            ", name='" + name + '\'' +
            ", title='" + title + '\'' +
            ", needReferralCrystals=" + needReferralCrystals +
            ", crystalsRewardForInviter=" + crystalsRewardForInviter +
            ", energyRewardForInviter=" + energyRewardForInviter +
            ", rank=" + rank +
            '}';
  }
}
