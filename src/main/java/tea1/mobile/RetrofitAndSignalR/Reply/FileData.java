package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a reports folder: a file, or a folder when Type is "folder". Path is the server
 * path to open it, DisplayedPath the one shown to the user.
 */
public class FileData {

    @SerializedName("Name")
    @Expose
    String Name;

    @SerializedName("Path")
    @Expose
    String Path;

    @SerializedName("DisplayedPath")
    @Expose
    String DisplayedPath;

    /**
     * Only the exact text "folder" marks a folder; any other value is a file.
     */
    @SerializedName("Type")
    @Expose
    String Type;

    @SerializedName("CreatedDate")
    @Expose
    String CreatedDate;

    public String getName() {
        return Name;
    }

    public String getPath() {
        return Path;
    }

    public String getDisplayedPath() {
        return DisplayedPath;
    }

    public String getType() {
        return Type;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }
}
