/*
 * Wraps an array of FileReply objects, exposed through a getter and setter that pass the same
 * array reference.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileInfoReply {
    @SerializedName("")
    @Expose
    FileReply[] list;

    public FileReply[] getList() {
        return list;
    }

    public void setList(FileReply[] list) {
        this.list = list;
    }
}
