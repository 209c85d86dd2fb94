/*
 * Holds one drop-down option, a display text and a value, parsed from JSON by Gson and passed
 * between Android components as a Parcelable.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderInqDropDownItem implements Parcelable {
    /**
     * Android calls CREATOR to rebuild items from a Parcel, one at a time or as an array of the
     * given size.
     */
    public static final Creator<OrderInqDropDownItem> CREATOR = new Creator<OrderInqDropDownItem>() {
        @Override
        public OrderInqDropDownItem createFromParcel(Parcel in) {
            return new OrderInqDropDownItem(in);
        }

        @Override
        public OrderInqDropDownItem[] newArray(int size) {
            return new OrderInqDropDownItem[size];
        }
    };
    @Expose
    @SerializedName("text")
    String text;

    @Expose
    @SerializedName("value")
    String value;

    /**
     * Reads text then value, the same order writeToParcel writes them; reordering either side
     * swaps the two strings.
     */
    protected OrderInqDropDownItem(Parcel in) {
        text = in.readString();
        value = in.readString();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns only text, so a widget that shows toString() shows the label, never the value.
     */
    @Override
    public String toString() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(text);
        parcel.writeString(value);
    }
}
