package com.prinevo.neutrinosdk.server.workers.referral.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * This objects, contains a information about all rewards, for specified referral
 */
public class RewardsForReferralPack implements Serializable {
  /**
   * Contains a list of consumed rewards
   */
  private List<ConsumedReward> consumedRewards;
  /**
   * Other rewards, that user still does not consumed
   */
  private List<RewardForReferral> furtherReward;
  /**
   * The referral these rewards are for, as the backend names it; -1 when it is not given
   */
  private long referralId = -1;
  /**
   * The referral itself, where the client knows it
   */
  private Referral referral;

  /**
   * Usual constructor
   */
  public RewardsForReferralPack(List<ConsumedReward> consumedRewards, List<RewardForReferral> furtherReward) {
    this.consumedRewards = consumedRewards;
    this.furtherReward = furtherReward;
  }

  /**
   * Contains a list of consumed rewards
   */
  public List<ConsumedReward> getConsumedRewards() {
    return consumedRewards;
  }

  /**
   * Contains a list of consumed rewards
   */
  public void setConsumedRewards(List<ConsumedReward> consumedRewards) {
    this.consumedRewards = consumedRewards;
  }

  /**
   * Other rewards, that user still does not consumed
   */
  public List<RewardForReferral> getFurtherReward() {
    return furtherReward;
  }

  /**
   * Other rewards, that user still does not consumed
   */
  public void setFurtherReward(List<RewardForReferral> furtherReward) {
    this.furtherReward = furtherReward;
  }

  public long getReferralId() {
    return referralId;
  }

  public void setReferralId(long referralId) {
    this.referralId = referralId;
  }

  public Referral getReferral() {
    return referral;
  }

  public void setReferral(Referral referral) {
    this.referral = referral;
  }

  @Override
  public String toString() {
    return "RewardsForReferralPack{" +
            "consumedRewards=" + consumedRewards +
            ", furtherReward=" + furtherReward +
            '}';
  }

  /**
   * Both lists must be non-null, or the loops throw NullPointerException. Empty lists are written
   * as empty arrays.
   */
  public JSONObject toJSON() {
    JSONObject jsonObject = new JSONObject();
    JSONArray consumedRewardsArray = new JSONArray();
    for (ConsumedReward reward : consumedRewards)
      consumedRewardsArray.add(reward.toJSON());

    JSONArray furtherRewardsArray = new JSONArray();
    for (RewardForReferral reward : furtherReward)
      furtherRewardsArray.add(reward.toJSON());

    jsonObject.put("consumedRewards", consumedRewardsArray);
    // The key is plural "furtherRewards" while the field is furtherReward. parseFromJSON reads the
    // same plural key, so both places change together.
    jsonObject.put("furtherRewards", furtherRewardsArray);
    jsonObject.put("referralId", referralId);
    return jsonObject;
  }

  /**
   * This is the inverse of toJSON. Each list keeps its array order.
   */
  public static RewardsForReferralPack parseFromJSON(JSONObject jsonObject) {
    final JSONArray consumedRewardsArray = JSONHelper.takeJSONArray("consumedRewards",jsonObject);
    final JSONArray furtherRewardsArray = JSONHelper.takeJSONArray("furtherRewards",jsonObject);
    final List<ConsumedReward> consumedRewards = new ArrayList<>(consumedRewardsArray.size());
    final List<RewardForReferral> furtherReward = new ArrayList<>(furtherRewardsArray.size());
    // The double casts treat every element of both arrays as a JSONObject. A non-object element
    // throws ClassCastException during the loop.
    for (JSONObject jObj : (Iterable<JSONObject>) (Iterable) consumedRewardsArray) {
      consumedRewards.add(ConsumedReward.parseFromJSON(jObj));
    }
    for (JSONObject jObj : (Iterable<JSONObject>) (Iterable) furtherRewardsArray) {
      furtherReward.add(RewardForReferral.parseFromJSON(jObj));
    }
    final RewardsForReferralPack pack = new RewardsForReferralPack(consumedRewards, furtherReward);
    final Object referralId = jsonObject.get("referralId");
    if (referralId instanceof Number) pack.setReferralId(((Number) referralId).longValue());
    return pack;
  }
}
