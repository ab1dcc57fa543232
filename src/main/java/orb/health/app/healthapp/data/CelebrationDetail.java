/*
 * Holds one celebration entry, filled by Gson from JSON and passed between Android components as a
 * Parcelable. writeToParcel and readFromParcel must handle the seven strings and then the two
 * longs in the same order, or every later field reads the wrong bytes. A new field needs a
 * matching write and read at the same position in both methods.
 */
package orb.health.app.healthapp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CelebrationDetail implements Parcelable {

	private String headerText;
	private String point;

	private String type;

	private String color;

	private String syncText;

	private String message;

	private String syncDate;

	private long syncDateUTC;

	/**
	 * Only this field's JSON key differs from its name; Gson maps the others by field name.
	 */
	@SerializedName("format_dateUTC")
	private long formatDateUTC;

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	public String getColor() {
		return color;
	}

	public long getFormatDateUTC() {
		return formatDateUTC;
	}

	public String getHeaderText() {
		return headerText;
	}

	public String getMessage() {
		return message;
	}

	public String getPoint() {
		return point;
	}

	public String getSyncDate() {
		return syncDate;
	}

	public long getSyncDateUTC() {
		return syncDateUTC;
	}

	public String getSyncText() {
		return syncText;
	}

	public String getType() {
		return type;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: seven strings, then syncDateUTC and
	 * formatDateUTC.
	 */
	public void readFromParcel(Parcel in) {
		headerText = in.readString();
		point = in.readString();
		type = in.readString();
		color = in.readString();
		syncText = in.readString();
		message = in.readString();
		syncDate = in.readString();
		syncDateUTC = in.readLong();
		formatDateUTC = in.readLong();
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setSyncDate(String syncDate) {
		this.syncDate = syncDate;
	}

	public void setSyncText(String syncText) {
		this.syncText = syncText;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(headerText);
		dest.writeString(point);
		dest.writeString(type);
		dest.writeString(color);
		dest.writeString(syncText);
		dest.writeString(message);
		dest.writeString(syncDate);
		dest.writeLong(syncDateUTC);
		dest.writeLong(formatDateUTC);
	}

	/**
	 * The Android framework uses this to rebuild entries and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<CelebrationDetail> CREATOR = new Parcelable.Creator<CelebrationDetail>() {

		@Override
		public CelebrationDetail createFromParcel(Parcel in) {
			return new CelebrationDetail(in);
		}

		@Override
		public CelebrationDetail[] newArray(int size) {
			return new CelebrationDetail[size];
		}
	};

	public CelebrationDetail(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Used by Gson and by code that fills the entry through setters, such as the dashboard's
	 * point-only entry.
	 */
	public CelebrationDetail() {

	}

}
