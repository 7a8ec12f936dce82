/*
 * Wraps one long id and converts it to and from a JSON object holding it under the key "id";
 * parseFromJSON reads back exactly what toJSON writes, so the id round-trips unchanged.
 */
package com.prinevo.neutrinosdk.server.workers.top.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class FollowRelationId
{
	private long id;

	public FollowRelationId(long id)
	{
		this.id = id;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public JSONObject toJSON()
	{
		JSONObject res = new JSONObject();
		res.put("id", id);

		return res;
	}

	public static FollowRelationId parseFromJSON(JSONObject json)
	{
		long id = JSONHelper.takeLong("id", json);

		return new FollowRelationId(id);
	}

	@Override
	public String toString()
	{
		return "FollowRelationId{" +
				"id=" + id +
				'}';
	}
}
