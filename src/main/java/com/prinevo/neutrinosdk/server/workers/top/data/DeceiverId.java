/*
 * Wraps a single long id and converts it to and from a JSON object holding it under "id";
 * parseFromJSON reads exactly the key toJSON writes.
 */
package com.prinevo.neutrinosdk.server.workers.top.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class DeceiverId
{
	private long id;
	
	public DeceiverId(long id)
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
	
	public static DeceiverId parseFromJSON(JSONObject json)
	{
		long id = JSONHelper.takeLong("id", json);
		
		return new DeceiverId(id);
	}
	
	@Override
	public String toString()
	{
		return "DeceiverId{" +
				"id=" + id +
				'}';
	}
}
