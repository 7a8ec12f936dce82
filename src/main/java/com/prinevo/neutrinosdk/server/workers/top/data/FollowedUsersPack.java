/*
 * Holds one page of FollowedUser entries plus flags for whether earlier and later pages exist, and
 * converts it to and from JSON. Each element is handed to FollowedUser.toJSON or
 * FollowedUser.parseFromJSON, and list order is kept. The flags are read through JSONHelper, but
 * the list is taken straight from the JSONObject map.
 */
package com.prinevo.neutrinosdk.server.workers.top.data;

import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class FollowedUsersPack
{
	private List<FollowedUser> followedUsers;
	private boolean hasPrevious;
	private boolean hasNext;

	public FollowedUsersPack(List<FollowedUser> followedUsers, boolean hasPrevious, boolean hasNext)
	{
		this.followedUsers = followedUsers;
		this.hasPrevious = hasPrevious;
		this.hasNext = hasNext;
	}

	public List<FollowedUser> getFollowedUsers()
	{
		return followedUsers;
	}

	public void setFollowedUsers(List<FollowedUser> followedUsers)
	{
		this.followedUsers = followedUsers;
	}

	public boolean isHasPrevious()
	{
		return hasPrevious;
	}

	public void setHasPrevious(boolean hasPrevious)
	{
		this.hasPrevious = hasPrevious;
	}

	public boolean isHasNext()
	{
		return hasNext;
	}

	public void setHasNext(boolean hasNext)
	{
		this.hasNext = hasNext;
	}

	@Override
	public String toString()
	{
		return "FollowedUsersPack{" +
				"followedUsers=" + followedUsers +
				", hasPrevious=" + hasPrevious +
				", hasNext=" + hasNext +
				'}';
	}

	/**
	 * followedUsers must be non-null here; an empty list is written as an empty array.
	 */
	public JSONObject toJSON()
	{
		JSONObject res = new JSONObject();
		JSONArray followedUsersArr = new JSONArray();
		for (FollowedUser followedUser : followedUsers)
		{
			followedUsersArr.add(followedUser.toJSON());
		}
		res.put("followedUsers", followedUsersArr);
		res.put("hasPrevious", hasPrevious);
		res.put("hasNext", hasNext);

		return res;
	}

	public static FollowedUsersPack parseFromJSON(JSONObject json)
	{
		List<FollowedUser> followedUsers = new ArrayList<>();
		// JSONObject is a map, so a missing "followedUsers" key yields null and the for-each below
		// throws NullPointerException. A value that is not a JSONArray fails this cast with
		// ClassCastException.
		JSONArray followedUsersArr = (JSONArray) json.get("followedUsers");
		for (JSONObject followedUserJSON : (Iterable<JSONObject>) (Iterable) followedUsersArr)
		{
			followedUsers.add(FollowedUser.parseFromJSON(followedUserJSON));
		}
		boolean hasPrevious = JSONHelper.takeBool("hasPrevious", json);
		boolean hasNext = JSONHelper.takeBool("hasNext", json);

		return new FollowedUsersPack(followedUsers, hasPrevious, hasNext);
	}
}
