/*
 * Holds two follower counts, an all-time total and a current-session count, and carries them
 * through Java serialization, an Android Parcel or JSON. The Parcel constructor must read the two
 * ints in the order writeToParcel writes them, total first. parseFromJSON must use the same keys
 * toJSON writes.
 */
package com.prinevo.neutrinosdk.server.workers.top.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class TopUserFollowStats implements Serializable, Parcelable
{
	private int totalGotFollowers;
	private int gotFollowersForCurrentSession;

	/**
	 * Both counts start at 0 until the setters change them.
	 */
	public TopUserFollowStats()
	{

	}

	public TopUserFollowStats(int totalGotFollowers, int gotFollowersForCurrentSession)
	{
		this.totalGotFollowers = totalGotFollowers;
		this.gotFollowersForCurrentSession = gotFollowersForCurrentSession;
	}

	public int getTotalGotFollowers()
	{
		return totalGotFollowers;
	}

	public void setTotalGotFollowers(int totalGotFollowers)
	{
		this.totalGotFollowers = totalGotFollowers;
	}

	public int getGotFollowersForCurrentSession()
	{
		return gotFollowersForCurrentSession;
	}

	public void setGotFollowersForCurrentSession(int gotFollowersForCurrentSession)
	{
		this.gotFollowersForCurrentSession = gotFollowersForCurrentSession;
	}

	@Override
	public String toString()
	{
		return "FollowStats{" +
				"totalGotFollowers=" + totalGotFollowers +
				", gotFollowersForCurrentSession=" + gotFollowersForCurrentSession +
				'}';
	}

	public JSONObject toJSON()
	{
		JSONObject res = new JSONObject();
		res.put("totalGotFollowers", totalGotFollowers);
		res.put("gotFollowersForCurrentSession", gotFollowersForCurrentSession);

		return res;
	}

	public static TopUserFollowStats parseFromJSON(JSONObject json)
	{
		// Reads back the two keys toJSON writes; renaming one side alone breaks the round trip.
		int totalGotFollowers = JSONHelper.takeInt("totalGotFollowers", json);
		int gotFollowersForCurrentSession = JSONHelper.takeInt("gotFollowersForCurrentSession", json);

		return new TopUserFollowStats(totalGotFollowers, gotFollowersForCurrentSession);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.totalGotFollowers);
		dest.writeInt(this.gotFollowersForCurrentSession);
	}

	/**
	 * Both fields are ints, so reversing these reads would swap the total and session counts
	 * without any error.
	 */
	protected TopUserFollowStats(Parcel in)
	{
		this.totalGotFollowers = in.readInt();
		this.gotFollowersForCurrentSession = in.readInt();
	}

	/**
	 * Android looks up this static CREATOR by name to rebuild the object; newArray supports Parcel
	 * arrays of this type.
	 */
	public static final Parcelable.Creator<TopUserFollowStats> CREATOR = new Parcelable.Creator<TopUserFollowStats>()
	{
		@Override
		public TopUserFollowStats createFromParcel(Parcel source)
		{
			return new TopUserFollowStats(source);
		}

		@Override
		public TopUserFollowStats[] newArray(int size)
		{
			return new TopUserFollowStats[size];
		}
	};
}
