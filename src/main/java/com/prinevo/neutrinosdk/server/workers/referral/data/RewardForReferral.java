package com.prinevo.neutrinosdk.server.workers.referral.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * Reward for a referral, together with whether it can be consumed
 */
public class RewardForReferral implements Serializable {
  /**
   * Reward, that user will got
   */
  private Reward reward;
  /**
   * Can this reward be consumed
   */
  private boolean canBeConsumed;

  /**
   * There is no empty constructor, so every instance starts with the reward and flag given here.
   */
  public RewardForReferral(Reward reward, boolean canBeConsumed) {
    this.reward = reward;
    this.canBeConsumed = canBeConsumed;
  }

  /**
   * Reward, that user will got
   */
  public Reward getReward() {
    return reward;
  }

  /**
   * Reward, that user will got
   */
  public void setReward(Reward reward) {
    this.reward = reward;
  }

  /**
   * Can this reward be consumed
   */
  public boolean isCanBeConsumed() {
    return canBeConsumed;
  }

  /**
   * Can this reward be consumed
   */
  public void setCanBeConsumed(boolean canBeConsumed) {
    this.canBeConsumed = canBeConsumed;
  }

  /**
   * The reward must be non-null, or reward.toJSON() throws NullPointerException. It is nested as a
   * JSON object under "reward".
   */
  public JSONObject toJSON() {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("reward", reward.toJSON());
    jsonObject.put("canBeConsumed", canBeConsumed);
    return jsonObject;
  }

  public static RewardForReferral parseFromJSON(JSONObject jsonObject) {
    // The nested "reward" object is parsed first, then the flag.
    final Reward reward = Reward.parseFromJSON(JSONHelper.takeJSON("reward",jsonObject));
    final boolean canBeConsumed = JSONHelper.takeBool("canBeConsumed",jsonObject);
    return new RewardForReferral(reward, canBeConsumed);
  }

  @Override
  public String toString() {
    return "RewardForReferral{" +
            "reward=" + reward +
            ", canBeConsumed=" + canBeConsumed +
            '}';
  }
}
