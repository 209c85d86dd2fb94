/*
 * Maps one file from JSON as three strings: its content, its file name and its media type.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileReply {
    /**
     * No decoding is done here; the getter returns the text exactly as it was received.
     */
    @SerializedName("Content")
    @Expose
    String Content;
    @SerializedName("FileName")
    @Expose
    String FileName;
    /**
     * This field stays null when the reply has no MediaType key.
     */
    @SerializedName("MediaType")
    @Expose
    String MediaType;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getMediaType() {
        return MediaType;
    }

    public void setMediaType(String mediaType) {
        MediaType = mediaType;
    }
}
