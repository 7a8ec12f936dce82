/*
 * Holds a total of bought seconds and a list of TopPurchaseData entries, and converts both to and
 * from JSON. toJSON and parseFromJSON each pass the list to a private helper. The helper maps
 * every entry through TopPurchaseData's own toJSON or parseFromJSON and keeps list order.
 */
package com.prinevo.neutrinosdk.server.workers.top.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class TopUserPurchaseStats implements Serializable
{
	private int totalBoughtSeconds;
	private List<TopPurchaseData> lastPurchases;
	
	/**
	 * Leaves lastPurchases null, so setLastPurchases must run before toJSON, whose helper iterates
	 * the list.
	 */
	public TopUserPurchaseStats()
	{
		
	}
	
	public TopUserPurchaseStats(int totalBoughtSeconds, List<TopPurchaseData> lastPurchases)
	{
		this.totalBoughtSeconds = totalBoughtSeconds;
		this.lastPurchases = lastPurchases;
	}

	public int getTotalBoughtSeconds()
	{
		return totalBoughtSeconds;
	}

	public void setTotalBoughtSeconds(int totalBoughtSeconds)
	{
		this.totalBoughtSeconds = totalBoughtSeconds;
	}

	public List<TopPurchaseData> getLastPurchases()
	{
		return lastPurchases;
	}

	public void setLastPurchases(List<TopPurchaseData> lastPurchases)
	{
		this.lastPurchases = lastPurchases;
	}

	@Override
	public String toString()
	{
		return "TopUserPurchaseStats{" +
				"totalBoughtSeconds=" + totalBoughtSeconds +
				", lastPurchases=" + lastPurchases +
				'}';
	}

	public JSONObject toJSON()
	{
		JSONObject res = new JSONObject();
		res.put("totalBoughtSeconds", totalBoughtSeconds);
		res.put("lastPurchases", listToArray(lastPurchases));
		
		return res;
	}
	
	public static TopUserPurchaseStats parseFromJSON(JSONObject json)
	{
		int totalBoughtSeconds = JSONHelper.takeInt("totalBoughtSeconds", json);
		List<TopPurchaseData> lastPurchases = parsePurchases(JSONHelper.takeJSONArray("lastPurchases", json));
		
		return new TopUserPurchaseStats(totalBoughtSeconds, lastPurchases);
	}
	
	private static List<TopPurchaseData> parsePurchases(JSONArray purchasesArr)
	{
		List<TopPurchaseData> purchases = new ArrayList<>();
		// The raw-Iterable cast lets the loop take each element as a JSONObject. A non-object
		// element throws ClassCastException when it is reached, and an empty array gives an empty
		// list.
		for (JSONObject purchase : (Iterable<JSONObject>) (Iterable) purchasesArr)
			purchases.add(TopPurchaseData.parseFromJSON(purchase));
		
		return purchases;
	}
	
	private static JSONArray listToArray(List<TopPurchaseData> purchases)
	{
		JSONArray res = new JSONArray();
		for (TopPurchaseData purchase : purchases)
		{
			res.add(purchase.toJSON());
		}
		
		return res;
	}
}
