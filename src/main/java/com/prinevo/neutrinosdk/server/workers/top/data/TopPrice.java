/*
 * Describes one priced option: an int id, a package name, a number of seconds, two prices, a
 * takeOff value and two flags. It moves through Java serialization, an Android Parcel or JSON.
 * writeToParcel and the Parcel constructor must handle the eight fields in the same order and
 * types, and toJSON and parseFromJSON must agree on key strings. equals and hashCode cover all
 * eight fields.
 */
package com.prinevo.neutrinosdk.server.workers.top.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class TopPrice implements Serializable, Parcelable
{
	private int id;
	private String packageName;
	private int seconds;
	private int price;
	private int priceForOtherUser;
	private int takeOff;
	private boolean isHotValue;
	private boolean isVisible;

	public TopPrice(int id, String packageName, int seconds, int price, int priceForOtherUser, int takeOff, boolean isHotValue, boolean isVisible)
	{
		this.id = id;
		this.packageName = packageName;
		this.seconds = seconds;
		this.price = price;
		this.priceForOtherUser = priceForOtherUser;
		this.takeOff = takeOff;
		this.isHotValue = isHotValue;
		this.isVisible = isVisible;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public int getSeconds()
	{
		return seconds;
	}

	public void setSeconds(int seconds)
	{
		this.seconds = seconds;
	}

	public int getPrice()
	{
		return price;
	}

	public void setPrice(int price)
	{
		this.price = price;
	}

	public int getTakeOff()
	{
		return takeOff;
	}

	public void setTakeOff(int takeOff)
	{
		this.takeOff = takeOff;
	}

	public boolean isHotValue()
	{
		return isHotValue;
	}

	public void setIsHotValue(boolean hotValue)
	{
		isHotValue = hotValue;
	}

	public boolean isVisible()
	{
		return isVisible;
	}

	public void setIsVisible(boolean visible)
	{
		isVisible = visible;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The Parcel constructor must read fields back in exactly this order.
		dest.writeInt(this.id);
		dest.writeString(this.packageName);
		dest.writeInt(this.seconds);
		dest.writeInt(this.price);
		dest.writeInt(this.priceForOtherUser);
		dest.writeInt(this.takeOff);
		// Each flag is stored as one byte, 1 for true and 0 for false, matching the readByte() !=
		// 0 test in the Parcel constructor.
		dest.writeByte(this.isHotValue ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isVisible ? (byte) 1 : (byte) 0);
	}

	public int getPriceForOtherUser()
	{
		return priceForOtherUser;
	}

	public void setPriceForOtherUser(int priceForOtherUser)
	{
		this.priceForOtherUser = priceForOtherUser;
	}

	@Override
	public String toString()
	{
		return "TopPrice{" +
				"id=" + id +
				", packageName='" + packageName + '\'' +
				", seconds=" + seconds +
				", price=" + price +
				", priceForOtherUser=" + priceForOtherUser +
				", takeOff=" + takeOff +
				", isHotValue=" + isHotValue +
				", isVisible=" + isVisible +
				'}';
	}

	public JSONObject toJSON()
	{
		JSONObject result = new JSONObject();
		result.put("id", id);
		result.put("packageName", packageName);
		result.put("seconds", seconds);
		result.put("price", price);
		result.put("priceForOtherUser", priceForOtherUser);
		result.put("takeOff", takeOff);
		result.put("isHotValue", isHotValue);
		result.put("isVisible", isVisible);

		return result;
	}

	public static TopPrice parseFromJSON(JSONObject json)
	{
		int id = JSONHelper.takeInt("id", json);
		String packageName = JSONHelper.takeString("packageName", json);
		int seconds = JSONHelper.takeInt("seconds", json);
		int price = JSONHelper.takeInt("price", json);
		int priceForOtherUser = JSONHelper.takeInt("priceForOtherUser", json);
		int takeOff = JSONHelper.takeInt("takeOff", json);
		boolean isHotValue = JSONHelper.takeBool("isHotValue", json);
		boolean isVisible = JSONHelper.takeBool("isVisible", json);

		return new TopPrice(id, packageName, seconds, price, priceForOtherUser, takeOff, isHotValue, isVisible);
	}

	/**
	 * The four ints after packageName are read positionally, so swapping two readInt calls would
	 * silently move values between fields.
	 */
	protected TopPrice(Parcel in)
	{
		this.id = in.readInt();
		this.packageName = in.readString();
		this.seconds = in.readInt();
		this.price = in.readInt();
		this.priceForOtherUser = in.readInt();
		this.takeOff = in.readInt();
		this.isHotValue = in.readByte() != 0;
		this.isVisible = in.readByte() != 0;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TopPrice topPrice = (TopPrice) o;

		if (id != topPrice.id) return false;
		if (seconds != topPrice.seconds) return false;
		if (price != topPrice.price) return false;
		if (priceForOtherUser != topPrice.priceForOtherUser) return false;
		if (takeOff != topPrice.takeOff) return false;
		if (isHotValue != topPrice.isHotValue) return false;
		if (isVisible != topPrice.isVisible) return false;
		// packageName is the only reference field, so only it needs the null check: two null names
		// match, and a null against a non-null name does not.
		return packageName != null ? packageName.equals(topPrice.packageName) : topPrice.packageName == null;

	}

	@Override
	public int hashCode()
	{
		// Folds every field with a multiplier of 31, in the order equals compares them. For
		// example, id 1, a null packageName and seconds 60 give 1, then 31*1+0=31, then
		// 31*31+60=1021 before price is folded in. Overflow simply wraps the int.
		int result = id;
		result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
		result = 31 * result + seconds;
		result = 31 * result + price;
		result = 31 * result + priceForOtherUser;
		result = 31 * result + takeOff;
		result = 31 * result + (isHotValue ? 1 : 0);
		result = 31 * result + (isVisible ? 1 : 0);
		return result;
	}

	@Override
	public int describeContents()
	{
		// Returns 0 because no field is a file descriptor.
		return 0;
	}

	/**
	 * Android finds this static CREATOR by name to rebuild instances from a Parcel;
	 * createFromParcel hands the parcel to the protected constructor.
	 */
	public static final Parcelable.Creator<TopPrice> CREATOR = new Parcelable.Creator<TopPrice>()
	{
		@Override
		public TopPrice createFromParcel(Parcel source)
		{
			return new TopPrice(source);
		}

		@Override
		public TopPrice[] newArray(int size)
		{
			return new TopPrice[size];
		}
	};
}
