/*
 * Holds one page of Deceiver records with flags saying whether pages exist before and after it. It
 * converts the page to and from JSON by handing each element to Deceiver.toJSON or
 * Deceiver.parseFromJSON and keeps list order. The balance field moves only through its getter and
 * setter, because neither JSON method writes or reads it. A pack rebuilt from JSON therefore has a
 * null balance.
 */
package com.prinevo.neutrinosdk.server.workers.top.data;

import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class DeceiversPack implements Serializable
{
	private List<Deceiver> deceivers;
	private boolean hasPrevious;
	private boolean hasNext;
	/**
	 * The user's points when the pack was shown, where the client knows them
	 */
	private UserPointsData balance;

	public UserPointsData getBalance()
	{
		return balance;
	}

	public void setBalance(UserPointsData balance)
	{
		this.balance = balance;
	}
	
	/**
	 * Leaves deceivers null, so setDeceivers must run before toJSON, whose loop would otherwise
	 * throw NullPointerException.
	 */
	public DeceiversPack()
	{
		
	}
	
	public DeceiversPack(List<Deceiver> deceivers, boolean hasPrevious, boolean hasNext)
	{
		this.deceivers = deceivers;
		this.hasPrevious = hasPrevious;
		this.hasNext = hasNext;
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

	public List<Deceiver> getDeceivers()
	{
		return deceivers;
	}

	public void setDeceivers(List<Deceiver> deceivers)
	{
		this.deceivers = deceivers;
	}

	public JSONObject toJSON()
	{
		JSONObject res = new JSONObject();
		JSONArray deceiversArr = new JSONArray();
		for (Deceiver deceiver : deceivers)
		{
			deceiversArr.add(deceiver.toJSON());
		}
		res.put("deceivers", deceiversArr);
		res.put("hasPrevious", hasPrevious);
		res.put("hasNext", hasNext);

		return res;
	}

	public static DeceiversPack parseFromJSON(JSONObject json)
	{
		JSONArray deceiversArr = JSONHelper.takeJSONArray("deceivers", json);
		List<Deceiver> deceivers = new ArrayList<>(deceiversArr.size());
		// The double cast through raw Iterable lets the loop take each element as a JSONObject; an
		// element of another type throws ClassCastException when it is reached.
		for (JSONObject deceiver : (Iterable<JSONObject>) (Iterable) deceiversArr)
		{
			deceivers.add(Deceiver.parseFromJSON(deceiver));
		}
		boolean hasPrevious = JSONHelper.takeBool("hasPrevious", json);
		boolean hasNext = JSONHelper.takeBool("hasNext", json);

		return new DeceiversPack(deceivers, hasPrevious, hasNext);
	}

	@Override
	public String toString()
	{
		return "DeceiversPack{" +
				"deceivers=" + deceivers +
				", hasPrevious=" + hasPrevious +
				", hasNext=" + hasNext +
				'}';
	}
}
