/*
 * Maps a form entry from JSON with three text fields, Description, Symbol and Title, each set and
 * read through plain accessors.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormData {
    @SerializedName("Description")
    @Expose
    String Description;

    /**
     * Each key maps to the field of the same name, and a missing key leaves that field null.
     */
    @SerializedName("Symbol")
    @Expose
    String Symbol;

    @SerializedName("Title")
    @Expose
    String Title;


    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getSymbol() {
        return Symbol;
    }

    public void setSymbol(String symbol) {
        Symbol = symbol;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
