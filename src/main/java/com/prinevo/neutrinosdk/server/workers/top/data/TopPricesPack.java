/*
 * Wraps a list of TopPrice options. It builds the list from a JSON object whose "prices" array
 * holds one object per option, or passes the list through an Android Parcel. The Parcel path
 * writes the list in one call and reads it back into a new ArrayList.
 */
package com.prinevo.neutrinosdk.server.workers.top.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class TopPricesPack implements Serializable, Parcelable
{
	private List<TopPrice> topPrices;

	public TopPricesPack(List<TopPrice> topPrices)
	{
		this.topPrices = topPrices;
	}

	public List<TopPrice> getTopPrices()
	{
		return topPrices;
	}

	public void setTopPrices(List<TopPrice> topPrices)
	{
		this.topPrices = topPrices;
	}

	@Override
	public String toString()
	{
		return "TopPricesPack{" +
				"topPrices=" + topPrices +
				'}';
	}

	public static TopPricesPack parseFromJSON(JSONObject json)
	{
		// Any exception during reading is rethrown as IllegalStateException carrying only the
		// original message, not the original exception as cause. That includes a
		// ClassCastException from an element that is not an object.
		try
		{
			JSONArray priceArr = JSONHelper.takeJSONArray("prices", json);
			List<TopPrice> prices = new ArrayList<>();
			for (int i = 0; i < priceArr.size(); i++)
			{
				JSONObject priceJSON = (JSONObject) priceArr.get(i);
				prices.add(TopPrice.parseFromJSON(priceJSON));
			}
			return new TopPricesPack(prices);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The list must be non-null here; the Parcel constructor restores it into a fresh
		// ArrayList whatever List type was written.
		dest.writeList(this.topPrices);
	}

	protected TopPricesPack(Parcel in)
	{
		this.topPrices = new ArrayList<>();
		// the list holds TopPrice parcelables, so their class loader is needed to read them back
		in.readList(this.topPrices, TopPrice.class.getClassLoader());
	}

	public static final Parcelable.Creator<TopPricesPack> CREATOR = new Parcelable.Creator<TopPricesPack>()
	{
		@Override
		public TopPricesPack createFromParcel(Parcel source)
		{
			return new TopPricesPack(source);
		}

		@Override
		public TopPricesPack[] newArray(int size)
		{
			return new TopPricesPack[size];
		}
	};
}
